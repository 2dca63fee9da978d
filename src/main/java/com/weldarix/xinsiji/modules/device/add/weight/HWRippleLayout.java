/*
 * startRippleAnimation runs a repeating 3-second linear animator whose value is stored in mPhase,
 * and each update redraws. dispatchDraw paints three filled circles, a third of a cycle apart,
 * before the children, so the rings sit behind them. Stopping, or detaching from the window, drops
 * the animator and redraws without rings.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout that, while the ripple runs, draws rings spreading out from its centre and fading,
 * behind its children.
 */
public class HWRippleLayout extends RelativeLayout {

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 3000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mAnimator;
    private float mPhase;

    public HWRippleLayout(Context context) {
        this(context, null);
    }

    public HWRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#2EA7E0"));
        mPaint.setStyle(Paint.Style.FILL);
    }

    public void startRippleAnimation() {
        // A second call while the animator is running keeps the current one, so the phase does not
        // jump.
        if (mAnimator != null && mAnimator.isRunning()) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(RIPPLE_DURATION);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Redraws so the last frame of rings is cleared.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // A null animator means the ripple is stopped, and only the children are drawn.
        if (mAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // Rings stop at the shorter half-side; a 200x300 layout gives a radius of 100.
            float maxRadius = Math.min(cx, cy);
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // The three rings run at phase, phase + 1/3 and phase + 2/3, wrapped; at phase 0.5
                // that is 0.5, 0.83 and 0.17.
                float progress = (mPhase + i / (float) RIPPLE_COUNT) % 1f;
                // Opacity falls from 120 at the centre to 0 at the full radius; progress 0.5 gives
                // 60.
                mPaint.setAlpha((int) (120 * (1f - progress)));
                canvas.drawCircle(cx, cy, maxRadius * progress, mPaint);
            }
        }
        // The children are drawn after the rings, so they stay on top.
        super.dispatchDraw(canvas);
    }
}
