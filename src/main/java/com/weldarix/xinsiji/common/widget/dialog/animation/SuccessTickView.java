package com.weldarix.xinsiji.common.widget.dialog.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Draws a check mark whose short and long strokes grow in turn while the tick animation runs.
 */
public class SuccessTickView extends View {

    private static final long TICK_DURATION = 750;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0..1: the first half draws the short stroke, the second half the long one. */
    private float mTickProgress = 1f;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#A5DC86"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        mPaint.setStrokeWidth(Math.max(2f, Math.min(w, h) / 12f));
        // The tick: from the left point down to the bottom point, then up to the top right.
        float startX = w * 0.22f, startY = h * 0.52f;
        float midX = w * 0.42f, midY = h * 0.72f;
        float endX = w * 0.80f, endY = h * 0.30f;
        float shortPart = Math.min(1f, mTickProgress * 2f);
        canvas.drawLine(startX, startY, startX + (midX - startX) * shortPart, startY + (midY - startY) * shortPart, mPaint);
        if (mTickProgress > 0.5f) {
            float longPart = (mTickProgress - 0.5f) * 2f;
            canvas.drawLine(midX, midY, midX + (endX - midX) * longPart, midY + (endY - midY) * longPart, mPaint);
        }
    }

    public void startTickAnim(Animation.AnimationListener listener) {
        mTickProgress = 0f;
        invalidate();
        Animation tickAnim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                mTickProgress = interpolatedTime;
                invalidate();
            }
        };
        tickAnim.setDuration(TICK_DURATION);
        tickAnim.setAnimationListener(listener);
        startAnimation(tickAnim);
    }
}
