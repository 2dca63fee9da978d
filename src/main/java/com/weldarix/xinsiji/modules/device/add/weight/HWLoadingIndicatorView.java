/*
 * While the view is attached, a linear 0-to-1 animator repeats and stores its value in mPhase on
 * every update, then redraws. onDraw derives each bar's height from a sine of that phase, shifted
 * by the bar's distance from the middle bar. setIndicator only sets the cycle length and, if the
 * animator is running, restarts it so the new length applies.
 */
package com.weldarix.xinsiji.modules.device.add.weight;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.weldarix.xinsiji.utils.HWLogUtils;

/**
 * Loading indicator of five bars that grow and shrink from the middle bar outwards, while the
 * view is attached. The style is picked by name: "LineScalePulseOutIndicator" or the faster
 * "LineScalePulseOutRapidIndicator".
 */
public class HWLoadingIndicatorView extends View {

    /**
     * The five bars sit in nine equal slots, bar and gap alternating.
     */
    private static final int BAR_COUNT = 5;
    private static final String LINE_SCALE_PULSE_OUT = "LineScalePulseOutIndicator";
    private static final String LINE_SCALE_PULSE_OUT_RAPID = "LineScalePulseOutRapidIndicator";

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBar = new RectF();
    /**
     * Cycle length in milliseconds, used when the next animator is built.
     */
    private long mCycleDuration = 900;
    private ValueAnimator mAnimator;
    private float mPhase;

    public HWLoadingIndicatorView(Context context) {
        this(context, null);
    }

    public HWLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#2EA7E0"));
    }

    public void setIndicator(String indicatorName) {
        if (LINE_SCALE_PULSE_OUT.equals(indicatorName)) {
            mCycleDuration = 900;
        } else if (LINE_SCALE_PULSE_OUT_RAPID.equals(indicatorName)) {
            mCycleDuration = 450;
        } else {
            HWLogUtils.e("HWLoadingIndicatorView: unknown indicator " + indicatorName);
            // An unknown name leaves the current cycle length and the running animator untouched.
            return;
        }
        // mAnimator is non-null only while attached, so a detached view picks up the new length at
        // its next attach.
        if (mAnimator != null) {
            stopAnimation();
            startAnimation();
        }
    }

    private void startAnimation() {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mCycleDuration);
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

    private void stopAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A width of 90 gives slots of 10, with bars starting at 0, 20, 40, 60 and 80.
        float slot = getWidth() / (float) (BAR_COUNT * 2 - 1);
        float height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // The middle bar leads; each step outwards lags a fifth of a cycle.
            float lag = Math.abs(i - BAR_COUNT / 2) / (float) BAR_COUNT;
            // Adding 1 keeps the value positive before the modulo, and the sine over half a turn
            // goes 0 to 1 to 0. For the outer bar (lag 0.4) at phase 0.1: (1.1 - 0.4) % 1 = 0.7,
            // and sin(0.7π) is about 0.81.
            float wave = (float) Math.sin(Math.PI * ((mPhase + 1f - lag) % 1f));
            // Bar height ranges from 30% of the view height at the low point to 100% at the peak.
            float barHeight = height * (0.3f + 0.7f * wave);
            float left = i * 2 * slot;
            mBar.set(left, (height - barHeight) / 2f, left + slot, (height + barHeight) / 2f);
            // A corner radius of half the slot width rounds the bar ends fully.
            canvas.drawRoundRect(mBar, slot / 2f, slot / 2f, mPaint);
        }
    }
}
