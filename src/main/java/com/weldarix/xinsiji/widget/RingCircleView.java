/*
 * Draws a percentage as a ring. onDraw fits a circle, inset by an 8dp stroke, into the padded
 * area. It paints the full circle in grey, then paints an arc for the clamped progress in the
 * progress colour, and centres the "N%" label. setProgress and setProgressColor only update state
 * and invalidate, so the next onDraw picks up the change.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring chart of a percentage (0..100): a grey ring with the share drawn clockwise from the top in
 * the progress colour, and the percentage in the middle.
 */
public class RingCircleView extends View {

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private int mProgressColor = Color.parseColor("#23E4BC");
    private int mProgress;

    public RingCircleView(Context context) {
        this(context, null);
    }

    public RingCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // Stroke width is given in pixels, so 8dp becomes 8 × density, for example 24px at density
        // 3.
        mRingPaint.setStrokeWidth(8 * getResources().getDisplayMetrics().density);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped rather than rejected: 150 draws as 100% and -5 as 0%.
        mProgress = Math.max(0, Math.min(progress, 100));
        invalidate();
    }

    /** Colour as "#RRGGBB" or "#AARRGGBB". */
    public void setProgressColor(String color) {
        // Color.parseColor throws IllegalArgumentException on an unknown string, before the old
        // colour is replaced.
        mProgressColor = Color.parseColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mRingPaint.getStrokeWidth();
        // The stroke is centred on the oval's edge, so subtracting one full stroke width keeps it
        // inside the view. With 100px of content and an 8px stroke, the oval is 92px wide and its
        // outer edge reaches 50px from the centre.
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - stroke;
        // When the view is smaller than its padding plus stroke, nothing is drawn.
        if (size <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        mOval.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        // One paint serves both arcs, so its colour must be set before each drawArc call.
        mRingPaint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawArc(mOval, 0, 360, false, mRingPaint);
        mRingPaint.setColor(mProgressColor);
        // -90 degrees is twelve o'clock and the sweep runs clockwise; for example, 25% gives a
        // sweep of 90 degrees, ending at three o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Ascent is negative and descent positive, so subtracting their average moves the baseline
        // until the glyphs sit centred on cy.
        canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
