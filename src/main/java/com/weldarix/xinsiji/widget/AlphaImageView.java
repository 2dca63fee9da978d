/*
 * Image view with press feedback: pressing fades it to half opacity over 250 ms, and releasing
 * fades it back to full opacity from wherever the alpha stands. setPressed cancels both fades
 * before starting the one for the new state, so only one animator drives alpha at a time.
 */
package com.weldarix.xinsiji.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AlphaImageView extends AppCompatImageView {
    private float mAlpha;
    private final ObjectAnimator mFadeInAnim;
    private final ObjectAnimator mFadeOutAnim;
    private static final float PRESS_ALPHA = 0.5f;

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAlpha = getAlpha();

        mFadeInAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, PRESS_ALPHA});
        mFadeInAnim.setDuration(250L);
        // getAlpha() is read here, and the start of the release fade is set again to the current
        // alpha on each release.
        mFadeOutAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{getAlpha(), 1.0f});
        mFadeOutAnim.setDuration(250L);
    }


    @Override
    public void setPressed(boolean pressed) {

        super.setPressed(pressed);
        mFadeInAnim.cancel();
        mFadeOutAnim.cancel();

        if (pressed) {
            mFadeInAnim.start();
        } else {
            // After the cancel, getAlpha holds the value the press fade reached, e.g. about 0.75
            // if released halfway with the default easing.
            mFadeOutAnim.setFloatValues(getAlpha(), 1.0f);
            mFadeOutAnim.start();
        }

    }
}
