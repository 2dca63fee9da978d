/*
 * Draws a row of dots for the pages of a ViewPager and a marker that slides between them.
 * setViewPager records the pager, listens for data changes to re-measure and for scrolls to store
 * position and fraction, and onDraw places the marker from those two values. With no pager or
 * adapter the count is 0 and nothing is drawn.
 */
package com.weldarix.xinsiji.common.widget.circleIndicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * One dot per page of a ViewPager, the current page marked; the marker follows the swipe.
 */
public class CircleIndicator extends View {

    /** INSIDE fills the current dot; OUTSIDE draws a ring around it. */
    public enum Mode {
        INSIDE, OUTSIDE
    }

    public interface OnPageViewChangeListsner {
        void onPageChange(int position);
    }

    private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Radius 3 dp and gap 10 dp, converted to pixels by the screen density.
     */
    private final float mRadius;
    private final float mSpacing;
    private ViewPager mViewPager;
    private Mode mMode = Mode.INSIDE;
    private int mPosition;
    /**
     * Fraction of the way from mPosition to the next page, as onPageScrolled reports it.
     */
    private float mOffset;
    private OnPageViewChangeListsner mListener;

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRadius = 3 * density;
        mSpacing = 10 * density;
        mNormalPaint.setColor(Color.parseColor("#CCCCCC"));
        mSelectedPaint.setColor(Color.parseColor("#2EA7E0"));
        mSelectedPaint.setStrokeWidth(1.5f * density);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mPosition = viewPager.getCurrentItem();
        // The observer is added only when the pager already has an adapter; an adapter set later
        // will not trigger re-measuring.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    requestLayout();
                    invalidate();
                }
            });
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                mPosition = position;
                mOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // The listener hears only settled page selections, not scroll steps.
                if (mListener != null) {
                    mListener.onPageChange(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        invalidate();
    }

    public void setIndicatorMode(Mode mode) {
        mMode = mode;
        invalidate();
    }

    public void setOnPageViewChangeListsner(OnPageViewChangeListsner listener) {
        mListener = listener;
    }

    private int getCount() {
        PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sized for at least one dot: with 3 pages, radius 6 px and gap 20 px, width is 36 + 40 +
        // 24 = 100 px plus padding; the extra 4 radii of width and the 4-radius height fit the
        // 1.6-radius ring.
        int count = Math.max(getCount(), 1);
        int width = (int) (count * 2 * mRadius + (count - 1) * mSpacing + 4 * mRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (4 * mRadius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getCount();
        if (count == 0) {
            return;
        }
        float step = 2 * mRadius + mSpacing;
        float total = count * 2 * mRadius + (count - 1) * mSpacing;
        // Centres the row: 3 dots of radius 6 with gap 20 make 76 px, so in a 200 px view the
        // first centre is at 62 + 6 = 68 px.
        float startX = (getWidth() - total) / 2 + mRadius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(startX + i * step, cy, mRadius, mNormalPaint);
        }
        // Halfway from page 1 to page 2 (mOffset 0.5) puts the marker at 68 + 1.5 × 32 = 116 px.
        float cx = startX + (mPosition + mOffset) * step;
        if (mMode == Mode.OUTSIDE) {
            mSelectedPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, mRadius * 1.6f, mSelectedPaint);
            // Restores FILL because the same paint draws the inner dot next.
            mSelectedPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint);
    }
}
