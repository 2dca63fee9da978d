/*
 * Draws a progress bar that ignores touches and shows its value as "N%" text in a rounded bubble
 * above the thumb position. The requested padding is kept in the mPad fields. applyPadding passes
 * it on as the real padding, with the top enlarged by the bubble height plus mImagePadY, so the
 * bar sits below the bubble. Each setter that changes the bubble's size runs applyPadding again,
 * and onDraw places the bubble in that reserved top strip.
 */
package com.weldarix.xinsiji.common.widget.dialog.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Progress bar (0..100) that shows the current value as "N%" in a bubble above the thumb.
 * The bubble's room is added on top of the padding given to setMyPadding.
 */
public class HWNumberSeekBar extends SeekBar {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBubble = new RectF();
    private int mPadLeft, mPadTop, mPadRight, mPadBottom;
    private int mImagePadX, mImagePadY;
    private int mTextPadX, mTextPadY;

    public HWNumberSeekBar(Context context) {
        this(context, null);
    }

    public HWNumberSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mBubblePaint.setColor(Color.parseColor("#2EA7E0"));
        // The XML padding is captured before applyPadding overwrites the real padding, so it
        // becomes the base that the bubble's room is added to.
        mPadLeft = getPaddingLeft();
        mPadTop = getPaddingTop();
        mPadRight = getPaddingRight();
        mPadBottom = getPaddingBottom();
        applyPadding();
    }

    /** Text size in pixels. */
    public void setTextSize(int px) {
        mTextPaint.setTextSize(px);
        applyPadding();
    }

    public void setTextColor(int color) {
        mTextPaint.setColor(color);
        invalidate();
    }

    public void setMyPadding(int left, int top, int right, int bottom) {
        mPadLeft = left;
        mPadTop = top;
        mPadRight = right;
        mPadBottom = bottom;
        applyPadding();
    }

    /** Space between the bubble and the bar: x widens the bubble, y lifts it. */
    public void setImagePadding(int x, int y) {
        mImagePadX = x;
        mImagePadY = y;
        applyPadding();
    }

    /** Space between the text and the bubble's edge. */
    public void setTextPadding(int x, int y) {
        mTextPadX = x;
        mTextPadY = y;
        applyPadding();
    }

    private float bubbleHeight() {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        return fm.descent - fm.ascent + 2 * mTextPadY;
    }

    private void applyPadding() {
        // Top padding is the base top plus the rounded-up bubble height plus the lift. Example:
        // ascent -11, descent 3 and text pad y 4 give a bubble of 22; with base 0 and lift 6 the
        // top padding is 28.
        super.setPadding(mPadLeft, mPadTop + (int) Math.ceil(bubbleHeight()) + mImagePadY, mPadRight, mPadBottom);
        requestLayout();
        invalidate();
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

    /** The bar only reports progress; the user cannot drag it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = getProgress() + "%";
        int trackWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // The thumb's x is the reached fraction of the track: progress 50 of 100 on a 200 px track
        // with left padding 10 gives 110. A max of 0 keeps it at the left padding.
        float centerX = getPaddingLeft() + (getMax() > 0 ? trackWidth * getProgress() / (float) getMax() : 0);
        // The extra 4 px give the bubble a margin at each side beyond the text and its paddings.
        float halfWidth = mTextPaint.measureText(text) / 2 + mTextPadX + mImagePadX + 4;
        // Clamps the centre so the whole bubble stays inside the view width at values near 0% and
        // 100%.
        centerX = Math.max(halfWidth, Math.min(getWidth() - halfWidth, centerX));
        // The bubble's bottom sits mImagePadY above the bar's top padding edge, which fills the
        // strip that applyPadding reserved.
        float bottom = getPaddingTop() - mImagePadY;
        float top = bottom - bubbleHeight();
        mBubble.set(centerX - halfWidth, top, centerX + halfWidth, bottom);
        float radius = mBubble.height() / 2;
        canvas.drawRoundRect(mBubble, radius, radius, mBubblePaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The baseline is the top plus the text padding minus the ascent, which is negative, so
        // the glyphs start mTextPadY below the bubble's top.
        canvas.drawText(text, centerX, top + mTextPadY - fm.ascent, mTextPaint);
    }
}
