/*
 * Draws a bitmap scaled to fit and centred in the view, and lets the user move or resize a
 * selection rectangle over it. The selection is stored in picture pixels in mSelect. For drawing
 * and hit testing it is turned into view pixels in mFrame through mImageRect and scale(). Drags
 * change mFrame in view pixels and are then converted back into mSelect. onCreate must be called
 * with an InputCondition before anything is drawn or any touch is handled. Drawing also waits for
 * the optional show delay, and onDestroy turns both off again.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a picture (fitted, with rounded corners) and a rectangle on it that the user moves by
 * dragging inside and resizes by dragging its corners or edges. The rectangle is kept in the
 * picture's own pixels (the view's pixels when there is no picture).
 */
public class ImageClipView extends View {

    /**
     * Has only the one value.
     */
    public enum ClipBorderType {
        Rectangle
    }

    /** Look and limits of the clip rectangle, and the picture under it. */
    public static class InputCondition {
        private ClipBorderType clipBorderType = ClipBorderType.Rectangle;
        private int clipBorderColor = Color.WHITE;
        /** Thickness of the corner marks, px; the frame line is a quarter of it. */
        private int clipBorderWidth = 8;
        /** Extra touch margin around the frame for grabbing it, px. */
        private int clipBorderAppendWidth = 20;
        /** Smallest rectangle size on screen, px. */
        private int clipBorderLayoutMinWidth = 100;
        private int clipBorderLayoutMinHeight = 100;
        private boolean showWidthHeightValue;
        private Bitmap rawBitmap;

        /**
         * build() returns the same instance the setters change. Setters called after build()
         * therefore still change the built condition.
         */
        public static class Builder {
            private final InputCondition condition = new InputCondition();

            public Builder setClipBorderType(ClipBorderType type) {
                condition.clipBorderType = type;
                return this;
            }

            public Builder setClipBorderColor(int color) {
                condition.clipBorderColor = color;
                return this;
            }

            public Builder setClipBorderWidth(int width) {
                condition.clipBorderWidth = width;
                return this;
            }

            public Builder setClipBorderAppendWidth(int width) {
                condition.clipBorderAppendWidth = width;
                return this;
            }

            public Builder setClipBorderLayoutMinWidth(int width) {
                condition.clipBorderLayoutMinWidth = width;
                return this;
            }

            public Builder setClipBorderLayoutMinHeight(int height) {
                condition.clipBorderLayoutMinHeight = height;
                return this;
            }

            public Builder setShowWidthHeightValue(boolean show) {
                condition.showWidthHeightValue = show;
                return this;
            }

            public Builder setRawBitmap(Bitmap bitmap) {
                condition.rawBitmap = bitmap;
                return this;
            }

            public InputCondition build() {
                return condition;
            }
        }
    }

    /**
     * The edge values are separate bits, so a corner combines two of them. For example, the
     * top-left corner is EDGE_LEFT | EDGE_TOP = 6. DRAG_MOVE is used only on its own.
     */
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int EDGE_LEFT = 2;
    private static final int EDGE_TOP = 4;
    private static final int EDGE_RIGHT = 8;
    private static final int EDGE_BOTTOM = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCornerPath = new Path();
    /**
     * Where the fitted picture lies in view pixels. It is recomputed by layoutImage.
     */
    private final RectF mImageRect = new RectF();
    /**
     * Scratch rectangle holding the selection in view pixels. It is refreshed from mSelect before
     * drawing and on each touch-down.
     */
    private final RectF mFrame = new RectF();
    /** Selection in reference (picture) pixels; empty until known. */
    private final RectF mSelect = new RectF();
    private InputCondition mCondition;
    /**
     * Set when the show delay has run. onDraw draws nothing until then.
     */
    private boolean mShown;
    private boolean mDetectArea = true;
    private int mImageCorner;
    /**
     * The bit mask chosen at touch-down, used for the moves that follow.
     */
    private int mDragMode = DRAG_NONE;
    private float mLastX;
    private float mLastY;

    /**
     * Marks the view as shown and redraws it. It is posted after the delay or run at once.
     */
    private final Runnable mShow = new Runnable() {
        @Override
        public void run() {
            mShown = true;
            invalidate();
        }
    };

    public ImageClipView(Context context) {
        this(context, null);
    }

    public ImageClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Twelve scaled pixels, so the size label follows the user's font size setting.
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * @param showDelay milliseconds before the picture and rectangle are drawn
     */
    public void onCreate(InputCondition condition, long showDelay) {
        onCreate(condition, showDelay, null);
    }

    /**
     * @param select first rectangle, in picture pixels; null selects the whole picture
     */
    public void onCreate(InputCondition condition, long showDelay, Rect select) {
        mCondition = condition;
        // A null select leaves the selection empty, and fitSelection in layoutImage then widens it
        // to the whole picture.
        mSelect.setEmpty();
        if (select != null) {
            mSelect.set(select);
            mSelect.sort();
        }
        // If the view has no size yet, the picture is fitted into 0 by 0 here. onSizeChanged fits
        // it again once the view is measured.
        layoutImage(getWidth(), getHeight());
        // Cancels a show still pending from an earlier call, so only the latest delay counts.
        removeCallbacks(mShow);
        mShown = false;
        if (showDelay > 0) {
            postDelayed(mShow, showDelay);
        } else {
            mShow.run();
        }
    }

    public void onDestroy() {
        removeCallbacks(mShow);
        mCondition = null;
        mShown = false;
    }

    /** Whether the rectangle is shown and can be changed. */
    public void setDetectArea(boolean detectArea) {
        mDetectArea = detectArea;
        invalidate();
    }

    public void selectAllArea() {
        // Uses view pixels when there is no bitmap.
        mSelect.set(0, 0, referenceWidth(), referenceHeight());
        invalidate();
    }

    public void setImageCorner(int radius) {
        mImageCorner = radius;
        invalidate();
    }

    /** The selection in picture pixels. */
    public Rect getSelectRect() {
        Rect rect = new Rect();
        // Rounds each edge to the nearest integer.
        mSelect.round(rect);
        return rect;
    }

    /**
     * The selection cut to the picture, in picture pixels, or in view pixels when inImage is false.
     */
    public Rect getClippedRect(boolean inImage) {
        RectF clipped = new RectF(mSelect);
        // intersect shrinks the copy to its overlap with the picture. Without any overlap the
        // result is an empty rectangle.
        if (!clipped.intersect(0, 0, referenceWidth(), referenceHeight())) {
            clipped.setEmpty();
        }
        if (!inImage) {
            // Converting in place works because toView reads all of ref's edges as arguments
            // before set writes them.
            toView(clipped, clipped);
        }
        Rect rect = new Rect();
        clipped.round(rect);
        return rect;
    }

    private Bitmap bitmap() {
        return mCondition == null ? null : mCondition.rawBitmap;
    }

    private float referenceWidth() {
        Bitmap bitmap = bitmap();
        // Falls back to the view's own size, so the selection then lives in view pixels.
        return bitmap != null ? bitmap.getWidth() : getWidth();
    }

    private float referenceHeight() {
        Bitmap bitmap = bitmap();
        return bitmap != null ? bitmap.getHeight() : getHeight();
    }

    /** Keeps the selection inside the picture; an empty one becomes the whole picture. */
    private void fitSelection() {
        float w = referenceWidth();
        float h = referenceHeight();
        // Nothing is done before the view or bitmap has a size.
        if (w <= 0 || h <= 0) {
            return;
        }
        // intersect also trims a partly overlapping selection to the picture. An empty selection,
        // or one wholly outside, becomes the full picture.
        if (mSelect.isEmpty() || !mSelect.intersect(0, 0, w, h)) {
            mSelect.set(0, 0, w, h);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage(w, h);
    }

    /** Fits the picture into the view (centred) and the selection into the picture. */
    private void layoutImage(int w, int h) {
        float refW = referenceWidth();
        float refH = referenceHeight();
        // The smaller ratio fits the whole picture inside the view, and Math.max with 1 avoids
        // dividing by zero. For example, a 2000 x 500 picture in a 1000 x 500 view gets scale 0.5
        // and is drawn 1000 x 250, starting 125 px down.
        float scale = Math.min(w / Math.max(refW, 1f), h / Math.max(refH, 1f));
        float left = (w - refW * scale) / 2f;
        float top = (h - refH * scale) / 2f;
        mImageRect.set(left, top, left + refW * scale, top + refH * scale);
        fitSelection();
    }

    private float scale() {
        // Picture-to-view factor. It is 0 while the view has no size.
        return mImageRect.width() / Math.max(referenceWidth(), 1f);
    }

    private void toView(RectF ref, RectF out) {
        float s = scale();
        out.set(mImageRect.left + ref.left * s, mImageRect.top + ref.top * s,
                mImageRect.left + ref.right * s, mImageRect.top + ref.bottom * s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before onCreate and the show delay, or after onDestroy.
        if (mCondition == null || !mShown) {
            return;
        }
        Bitmap bitmap = bitmap();
        // A recycled bitmap is skipped, but the rectangle is still drawn.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.save();
            mCornerPath.reset();
            // The rounded clip is rebuilt each frame because the corner radius and the picture
            // rectangle can change.
            mCornerPath.addRoundRect(mImageRect, mImageCorner, mImageCorner, Path.Direction.CW);
            canvas.clipPath(mCornerPath);
            canvas.drawBitmap(bitmap, null, mImageRect, null);
            canvas.restore();
        }
        if (!mDetectArea || mSelect.isEmpty()) {
            return;
        }
        toView(mSelect, mFrame);
        // Dim what lies outside the rectangle.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x80000000);
        // The top and bottom bands span the full width. The side bands cover only the frame's
        // height, so no area is dimmed twice.
        canvas.drawRect(mImageRect.left, mImageRect.top, mImageRect.right, mFrame.top, mPaint);
        canvas.drawRect(mImageRect.left, mFrame.bottom, mImageRect.right, mImageRect.bottom, mPaint);
        canvas.drawRect(mImageRect.left, mFrame.top, mFrame.left, mFrame.bottom, mPaint);
        canvas.drawRect(mFrame.right, mFrame.top, mImageRect.right, mFrame.bottom, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mCondition.clipBorderColor);
        // The corner mark is at least 2 px thick, and the frame line is a quarter of that but at
        // least 1 px.
        float mark = Math.max(mCondition.clipBorderWidth, 2);
        mPaint.setStrokeWidth(Math.max(mark / 4f, 1f));
        canvas.drawRect(mFrame, mPaint);
        mPaint.setStrokeWidth(mark);
        // Marks are three times their thickness but no longer than half the frame's shorter side,
        // so opposite marks never cross. A width of 8 gives 24 px marks.
        float len = Math.min(mark * 3, Math.min(mFrame.width(), mFrame.height()) / 2f);
        float[] xs = {mFrame.left, mFrame.right};
        float[] ys = {mFrame.top, mFrame.bottom};
        for (float x : xs) {
            for (float y : ys) {
                // Each mark points inward along both edges from its corner.
                float dx = x == mFrame.left ? len : -len;
                float dy = y == mFrame.top ? len : -len;
                canvas.drawLine(x, y, x + dx, y, mPaint);
                canvas.drawLine(x, y, x, y + dy, mPaint);
            }
        }
        if (mCondition.showWidthHeightValue) {
            // Shows the size in picture pixels, not screen pixels.
            canvas.drawText(Math.round(mSelect.width()) + " x " + Math.round(mSelect.height()),
                    mFrame.centerX(), mFrame.centerY(), mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when inactive lets the touch go to other views.
        if (mCondition == null || !mDetectArea || !isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The frame is rebuilt from the selection because layout or selectAllArea may have
                // changed it since the last drag.
                toView(mSelect, mFrame);
                mDragMode = hitTest(x, y);
                mLastX = x;
                mLastY = y;
                if (mDragMode != DRAG_NONE && getParent() != null) {
                    // Keeps a scrolling or paging parent from taking over the gesture once a drag
                    // has started.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Returning false for a touch that misses the frame means no move events follow
                // for that gesture.
                return mDragMode != DRAG_NONE;
            case MotionEvent.ACTION_MOVE:
                if (mDragMode != DRAG_NONE) {
                    drag(x - mLastX, y - mLastY);
                    mLastX = x;
                    mLastY = y;
                    invalidate();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                mDragMode = DRAG_NONE;
                return true;
        }
    }

    private int hitTest(float x, float y) {
        // The grab zone reaches this far on each side of an edge. With the defaults it is 20 + 8 =
        // 28 px.
        float slop = mCondition.clipBorderAppendWidth + mCondition.clipBorderWidth;
        int mode = DRAG_NONE;
        boolean inY = y > mFrame.top - slop && y < mFrame.bottom + slop;
        boolean inX = x > mFrame.left - slop && x < mFrame.right + slop;
        // On a frame narrower than twice the zone both edges can match, and left or top is checked
        // first, so it wins.
        if (inY && Math.abs(x - mFrame.left) < slop) {
            mode |= EDGE_LEFT;
        } else if (inY && Math.abs(x - mFrame.right) < slop) {
            mode |= EDGE_RIGHT;
        }
        if (inX && Math.abs(y - mFrame.top) < slop) {
            mode |= EDGE_TOP;
        } else if (inX && Math.abs(y - mFrame.bottom) < slop) {
            mode |= EDGE_BOTTOM;
        }
        // Moving is chosen only when no edge was hit, so a touch near an edge always resizes.
        if (mode == DRAG_NONE && mFrame.contains(x, y)) {
            mode = DRAG_MOVE;
        }
        return mode;
    }

    /** Applies a finger move (view pixels) to the frame, then stores it as the selection. */
    private void drag(float dx, float dy) {
        // The minimum size is capped at the picture's size, so a small picture can still be
        // framed.
        float minW = Math.min(mCondition.clipBorderLayoutMinWidth, mImageRect.width());
        float minH = Math.min(mCondition.clipBorderLayoutMinHeight, mImageRect.height());
        if (mDragMode == DRAG_MOVE) {
            // The move is clamped so the frame stays inside the picture. A frame already touching
            // the right edge cannot move further right.
            dx = Math.max(mImageRect.left - mFrame.left, Math.min(dx, mImageRect.right - mFrame.right));
            dy = Math.max(mImageRect.top - mFrame.top, Math.min(dy, mImageRect.bottom - mFrame.bottom));
            mFrame.offset(dx, dy);
        } else {
            if ((mDragMode & EDGE_LEFT) != 0) {
                // The left edge stops at the picture and at minW from the right edge. The other
                // edges are handled the same way.
                mFrame.left = Math.max(mImageRect.left, Math.min(mFrame.left + dx, mFrame.right - minW));
            }
            if ((mDragMode & EDGE_RIGHT) != 0) {
                mFrame.right = Math.min(mImageRect.right, Math.max(mFrame.right + dx, mFrame.left + minW));
            }
            if ((mDragMode & EDGE_TOP) != 0) {
                mFrame.top = Math.max(mImageRect.top, Math.min(mFrame.top + dy, mFrame.bottom - minH));
            }
            if ((mDragMode & EDGE_BOTTOM) != 0) {
                mFrame.bottom = Math.min(mImageRect.bottom, Math.max(mFrame.bottom + dy, mFrame.top + minH));
            }
        }
        float s = scale();
        // The frame is mapped back into picture pixels. This is skipped while the scale is 0 so it
        // never divides by zero.
        if (s > 0) {
            mSelect.set((mFrame.left - mImageRect.left) / s, (mFrame.top - mImageRect.top) / s,
                    (mFrame.right - mImageRect.left) / s, (mFrame.bottom - mImageRect.top) / s);
        }
    }
}
