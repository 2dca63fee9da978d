/*
 * A single float offset drives the wheel. Dragging adds the scroll distance to it; a fling, tap or
 * release hands it to settleTo, which animates it to a whole multiple of the row height. When that
 * animation finishes, settleTo stores the selected index and calls the listener. onDraw derives
 * the centre row and its pixel shift from the offset on every frame, so anything that moves rows
 * only changes mOffset and invalidates. setItems and setInitPosition recompute the offset from the
 * selected index.
 */
package com.weldarix.xinsiji.modules.message.widget.HWSelsctDayPickerView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wheel picker: a vertical list of text items scrolled by dragging or flinging; it always settles
 * on one item, drawn in the middle between two divider lines. Loops round unless setNotLoop()
 * is called. The view sizes itself from its items, whatever layout size it is given.
 */
public class LoopView extends View {

    /** Rows shown at once (odd). */
    public int itemsVisible = 7;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector mGestureDetector;
    /**
     * Kept as given, not copied, so changing the caller's list changes what is drawn.
     */
    private List<String> mItems = new ArrayList<>();
    private boolean mLoop = true;
    private float mItemHeight;
    /** Scroll position in pixels; item i is centred when mOffset == i * mItemHeight. */
    private float mOffset;
    /**
     * Changes only in setItems, setInitPosition and at the end of a settle, so during a drag it
     * still names the previous item.
     */
    private int mSelectedIndex;
    private int mCenterColor = Color.parseColor("#333333");
    /**
     * Starts as an immutable one-colour list. setTextColors only swaps in a non-empty list, so
     * onDraw can always read index 0.
     */
    private List<Integer> mOuterColors = Collections.singletonList(Color.parseColor("#AFAFAF"));
    private boolean mDrawDivider = true;
    private int mDividerTopHeight = 1;
    private int mDividerBottomHeight = 1;
    private ValueAnimator mAnimator;
    private OnItemSelectedListener mListener;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(Color.parseColor("#DDDDDD"));
        setTextSize(16);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running settle so the finger takes over. The settle's cancel
                // flag keeps it from selecting anything.
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dy is the previous finger Y minus the current one, so dragging up raises the
                // offset and brings later items to the centre.
                mOffset = clampOffset(mOffset + dy);
                invalidate();
                return true;
            }

            // Example with 60 px rows at offset 120: an upward fling of vy = -3000 px/s aims at
            // 120 + 1000 = 1120 px, which is row 19 (18.67 rounded). Without looping, the offset
            // and the row are capped at the last item.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Travel about a third of a second's worth of the fling, then settle.
                settleTo(Math.round(clampOffset(mOffset - vy / 3f) / mItemHeight), 400);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A tap above or below the centre row moves that row to the centre.
                int rows = Math.round((e.getY() - getHeight() / 2f) / mItemHeight);
                // With a 420 px tall view and 60 px rows, a tap at y = 350 gives (350 - 210) / 60
                // = 2.33, so the item two rows below the centre row is settled to.
                settleTo(Math.round(mOffset / mItemHeight) + rows, 250);
                return true;
            }
        });
    }

    /** Text size in sp. */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(size * getResources().getDisplayMetrics().scaledDensity);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // A row is two text heights tall, which leaves half a text height of space above and below
        // each item.
        mItemHeight = (fm.descent - fm.ascent) * 2f;
        mOffset = mSelectedIndex * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        if (mSelectedIndex >= mItems.size()) {
            mSelectedIndex = Math.max(0, mItems.size() - 1);
        }
        mOffset = mSelectedIndex * mItemHeight;
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        // The position is clamped into range: with 5 items, 9 becomes 4 and -2 becomes 0. The
        // listener is not called.
        mSelectedIndex = mItems.isEmpty() ? 0 : Math.max(0, Math.min(position, mItems.size() - 1));
        mOffset = mSelectedIndex * mItemHeight;
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
        mOffset = clampOffset(mOffset);
        invalidate();
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public int getSelectedItem() {
        return mSelectedIndex;
    }

    /** Colour of the centre row, then of the rows 1, 2, ... away from it (the last one repeats). */
    public void setTextColors(int centerColor, List<Integer> outerColors) {
        mCenterColor = centerColor;
        if (outerColors != null && !outerColors.isEmpty()) {
            mOuterColors = outerColors;
        }
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setDrawDivider(boolean drawDivider) {
        mDrawDivider = drawDivider;
        invalidate();
    }

    /** Thickness in pixels of the lines above and below the centre row. */
    public void setDividerHeights(int top, int bottom) {
        mDividerTopHeight = top;
        mDividerBottomHeight = bottom;
        invalidate();
    }

    private float clampOffset(float offset) {
        if (mLoop || mItems.isEmpty()) {
            return offset;
        }
        // With 10 items and 60 px rows, the offset stays within 0 to 540.
        return Math.max(0, Math.min(offset, (mItems.size() - 1) * mItemHeight));
    }

    private int indexAt(int row) {
        int size = mItems.size();
        if (mLoop) {
            // The double modulo also maps negative rows: with 10 items, row -3 gives (-3 + 10) %
            // 10 = 7. Callers return early on an empty list, because this divides by size.
            return ((row % size) + size) % size;
        }
        return row >= 0 && row < size ? row : -1;
    }

    private void settleTo(int row, long duration) {
        if (mItems.isEmpty()) {
            return;
        }
        if (!mLoop) {
            row = Math.max(0, Math.min(row, mItems.size() - 1));
        }
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        final int targetRow = row;
        // The animation starts from the current offset, so a settle begun mid-drag or
        // mid-animation continues without a jump.
        mAnimator = ValueAnimator.ofFloat(mOffset, targetRow * mItemHeight);
        mAnimator.setDuration(duration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // cancel() reports onAnimationCancel and then onAnimationEnd. This per-animation flag
            // stops a cancelled settle from selecting an item or notifying the listener.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mCancelled) {
                    return;
                }
                // Example with 10 items: a settle to row 23 selects index 3 and rewrites the
                // offset from 23 rows to 3 rows, which draws the same.
                int index = indexAt(targetRow);
                // Keep the offset small while looping, on the same item.
                mOffset = index * mItemHeight;
                mSelectedIndex = index;
                invalidate();
                if (mListener != null) {
                    mListener.onItemSelected(index);
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getParent() != null) {
            // Keeps a scrolling parent from taking over the vertical drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        boolean handled = mGestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        // This check runs after the detector, so a release that already started a fling or tap
        // settle skips it. A plain drag released at offset 130 with 60 px rows snaps to row 2.
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && (mAnimator == null || !mAnimator.isRunning())) {
            settleTo(Math.round(mOffset / mItemHeight), 150);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float maxText = 0;
        for (String item : mItems) {
            maxText = Math.max(maxText, mTextPaint.measureText(item));
        }
        int width = (int) Math.ceil(maxText) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(itemsVisible * mItemHeight) + getPaddingTop() + getPaddingBottom();
        // Only an exact, non-zero size replaces the content size. wrap_content and at-most specs
        // keep the content size even when it is larger than allowed. For example, 7 rows of 60 px
        // give a height of 420 plus padding.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getSize(widthMeasureSpec) > 0) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY && MeasureSpec.getSize(heightMeasureSpec) > 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) {
            return;
        }
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline so the visual middle of the text sits on y.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int centerRow = Math.round(mOffset / mItemHeight);
        // The fraction lies within half a row of zero. Offset 130 with 60 px rows gives centre row
        // 2 and fraction 10, so row 2 is drawn 10 px above the centre.
        float fraction = mOffset - centerRow * mItemHeight;
        // Draws one extra row on each side (9 rows when 7 are visible), so rows sliding in at the
        // edges are drawn.
        int half = itemsVisible / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = indexAt(centerRow + i);
            if (index < 0) {
                continue;
            }
            float y = centerY + i * mItemHeight - fraction;
            float distance = Math.abs(y - centerY) / mItemHeight;
            int color;
            if (distance < 0.5f) {
                color = mCenterColor;
            } else {
                // A row 1 away uses the first outer colour and a row 2 away uses the second;
                // farther rows repeat the last colour. For example, a row 2.6 rows away rounds to
                // ring 2, which is capped at the list's last index.
                int ring = Math.min(Math.round(distance) - 1, mOuterColors.size() - 1);
                color = mOuterColors.get(Math.max(ring, 0));
            }
            mTextPaint.setColor(color);
            canvas.drawText(mItems.get(index), centerX, y + baselineShift, mTextPaint);
        }
        if (mDrawDivider) {
            float top = centerY - mItemHeight / 2f;
            float bottom = centerY + mItemHeight / 2f;
            canvas.drawRect(0, top - mDividerTopHeight, getWidth(), top, mDividerPaint);
            canvas.drawRect(0, bottom, getWidth(), bottom + mDividerBottomHeight, mDividerPaint);
        }
    }
}
