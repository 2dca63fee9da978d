/*
 * Draws a filled bar, the full height of the view, under one of mCount equal-width tabs. scroll()
 * takes a pager's position and fractional offset and moves the bar smoothly between tabs. setCount
 * divides the width into tabs, and setPadding insets the bar inside its tab. Each setter
 * invalidates, so onDraw reads the new values.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.weldarix.xinsiji.R;

/**
 * Underline under a row of equal-width tabs that follows the pager while it is swiped.
 */
public class SimpleViewPagerIndicator extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCount = 1;
    /** Inset of the line from each side of its tab. */
    private int mPadding;
    private int mPosition;
    private float mOffset;

    public SimpleViewPagerIndicator(Context context) {
        this(context, null);
    }

    public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.hw_main_color));
    }

    public void setCount(int count) {
        // A count below 1 becomes 1, so onDraw never divides the width by zero.
        mCount = Math.max(count, 1);
        invalidate();
    }

    public void setPadding(int padding) {
        mPadding = padding;
        invalidate();
    }

    public void scroll(int position, float offset) {
        mPosition = position;
        mOffset = offset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float tabWidth = getWidth() / (float) mCount;
        // Example: width 300 with 3 tabs gives tabWidth 100. At position 1, offset 0.5 and padding
        // 10, left is 160 and right is 240.
        float left = (mPosition + mOffset) * tabWidth + mPadding;
        float right = left + tabWidth - 2 * mPadding;
        // A padding of half a tab or more would give an empty or inverted rectangle, so the bar is
        // kept at least 1px wide.
        if (right <= left) {
            right = left + 1;
        }
        canvas.drawRect(left, 0, right, getHeight(), mPaint);
    }
}
