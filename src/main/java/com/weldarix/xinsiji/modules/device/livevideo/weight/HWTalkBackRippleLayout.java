/*
 * Draws spreading rings behind the talk button. startRippleAnimation runs an endless 0..1 phase
 * that redraws the view, and setRealTimeVolumeSize sets how far the rings reach.
 * talkBackStopAnimator scales the rings down and then calls the end listener. dispatchDraw paints
 * the rings only while the ripple animator exists, before the children so the button stays on top.
 */
package com.weldarix.xinsiji.modules.device.livevideo.weight;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

/**
 * Layout behind the hold-to-talk button: while talking, rings spread from its centre and reach
 * further the louder the voice. talkBackStopAnimator shrinks them away and then tells the
 * listener.
 */
public class HWTalkBackRippleLayout extends RelativeLayout {

    public interface OnTalkBackAnimatorEndListener {
        void animatorEnd();
    }

    private static final int RIPPLE_COUNT = 3;
    private static final long RIPPLE_DURATION = 2000;
    private static final long STOP_DURATION = 300;
    /** Loudest level the recorder reports. */
    private static final float MAX_VOLUME = 80f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator mRippleAnimator;
    private ValueAnimator mStopAnimator;
    /**
     * Ripple phase 0..1 from the repeating animator; each ring adds its own offset to it.
     */
    private float mPhase;
    /** 0..1: how far the rings may spread, from the volume. */
    private float mVolumeScale;
    /** 1 while talking, falls to 0 while stopping. */
    private float mStopScale = 1f;
    private OnTalkBackAnimatorEndListener mEndListener;

    public HWTalkBackRippleLayout(Context context) {
        this(context, null);
    }

    public HWTalkBackRippleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        mPaint.setColor(Color.parseColor("#2EA7E0"));
    }

    public void startRippleAnimation() {
        // Cancelling a running shrink marks it cancelled, so its end handler neither resets the
        // state nor calls the listener.
        if (mStopAnimator != null) {
            mStopAnimator.cancel();
            mStopAnimator = null;
        }
        mStopScale = 1f;
        // If it is already rippling, the running loop is kept so the phase does not jump back to
        // 0.
        if (mRippleAnimator != null && mRippleAnimator.isRunning()) {
            return;
        }
        mRippleAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRippleAnimator.setDuration(RIPPLE_DURATION);
        mRippleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mRippleAnimator.setInterpolator(new LinearInterpolator());
        mRippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRippleAnimator.start();
    }

    public void stopRippleAnimation() {
        if (mRippleAnimator != null) {
            mRippleAnimator.cancel();
            // Nulling the animator is what makes dispatchDraw skip the rings; invalidate then
            // redraws without them.
            mRippleAnimator = null;
        }
        invalidate();
    }

    public void setRealTimeVolumeSize(int volume) {
        // Example: volume 40 gives 40 / 80 = 0.5; from a shown 0.8 it falls to 0.8*0.7 + 0.5*0.3 =
        // 0.71, and from 0.3 it jumps straight to 0.5. Values outside 0..80 are clamped.
        float target = Math.max(0f, Math.min(volume / MAX_VOLUME, 1f));
        // Rise at once, fall gently, so the rings do not flicker between audio frames.
        mVolumeScale = target > mVolumeScale ? target : mVolumeScale * 0.7f + target * 0.3f;
        invalidate();
    }

    public void setTalkBackAnimatorEndListener(OnTalkBackAnimatorEndListener listener) {
        mEndListener = listener;
    }

    /** Shrinks the rings away; the end listener set by then is called when they are gone. */
    public void talkBackStopAnimator() {
        if (mStopAnimator != null) {
            mStopAnimator.cancel();
        }
        // Starts from the current scale, so calling again mid-shrink continues from where the
        // cancelled shrink stopped.
        mStopAnimator = ValueAnimator.ofFloat(mStopScale, 0f);
        mStopAnimator.setDuration(STOP_DURATION);
        mStopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mStopScale = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mStopAnimator.addListener(new AnimatorListenerAdapter() {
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
                // Reset so the next talk starts with full-size rings and no leftover volume.
                mStopAnimator = null;
                mStopScale = 1f;
                mVolumeScale = 0f;
                if (mEndListener != null) {
                    mEndListener.animatorEnd();
                }
            }
        });
        mStopAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopRippleAnimation();
        // The shrink is cancelled too, so no listener call arrives after the view is detached.
        if (mStopAnimator != null) {
            mStopAnimator.cancel();
            mStopAnimator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mRippleAnimator != null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float maxRadius = Math.min(cx, cy);
            // Quiet: rings stay near the button; loud: they reach the layout's edge.
            float reach = maxRadius * (0.55f + 0.45f * mVolumeScale) * mStopScale;
            // Example: a half-size of 100 and silence give a reach of 55, and full volume gives
            // 100; a shrink at mStopScale 0.5 halves both.
            for (int i = 0; i < RIPPLE_COUNT; i++) {
                // Rings are a third of a cycle apart: with phase 0.9, ring 1 is at (0.9 + 0.333) %
                // 1 = 0.233.
                float progress = (mPhase + i / (float) RIPPLE_COUNT) % 1f;
                mPaint.setAlpha((int) (110 * (1f - progress) * mStopScale));
                // Each ring grows from 40% of reach to all of it while its alpha drops from 110 to
                // 0.
                canvas.drawCircle(cx, cy, reach * (0.4f + 0.6f * progress), mPaint);
            }
        }
        super.dispatchDraw(canvas);
    }
}
