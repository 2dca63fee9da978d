/*
 * Caps the scroll view's height at mMaxHeight by rewriting the height measure spec before the
 * normal measurement. Content shorter than the cap still wraps, and taller content scrolls. The
 * cap is read once, in the constructor.
 */
package com.weldarix.xinsiji.common.widget.dialog.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that grows with its content up to android:maxHeight (default: 60% of the screen)
 * and scrolls beyond it.
 */
public class HWMaxHeightScrollView extends ScrollView {

    private int mMaxHeight;

    public HWMaxHeightScrollView(Context context) {
        this(context, null);
    }

    public HWMaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.maxHeight});
        mMaxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
        // A missing or zero attribute falls back to 60% of the screen height, so a 1920 px screen
        // gives 1152.
        if (mMaxHeight <= 0) {
            mMaxHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.6f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED, as inside another scroll view, would let the content grow without bound, so
        // it gets the cap as well. The result is always AT_MOST, so an EXACTLY size from the
        // parent becomes only an upper bound.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > mMaxHeight) {
            size = mMaxHeight;
        }
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST));
    }
}
