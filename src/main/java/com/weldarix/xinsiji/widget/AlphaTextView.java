/*
 * Text view that handles its own touches: a touch down starts a 250 ms fade to half opacity, and
 * release or cancel fades it back to full from the current alpha. A click is fired through
 * performClick only on ACTION_UP.
 */
package com.weldarix.xinsiji.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 点击文字更改透明度
 */
public class AlphaTextView extends AppCompatTextView {
    private final ObjectAnimator mFadeInAnim;
    private final ObjectAnimator mFadeOutAnim;

    public AlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFadeInAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{1.0f, 0.5f});
        mFadeInAnim.setDuration(250L);
        mFadeOutAnim = ObjectAnimator.ofFloat(this, "alpha", new float[]{getAlpha(), 1.0f});
        mFadeOutAnim.setDuration(250L);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setFilter();
                // Returning true for every action, the default branch included, consumes the whole
                // gesture so ACTION_UP and ACTION_CANCEL reach this view.
                return true;
            case MotionEvent.ACTION_UP:
                // Fires on any ACTION_UP, even when the finger has moved off the view.
                performClick();
                removeFilter();
                return true;
            case MotionEvent.ACTION_CANCEL:
                removeFilter();
                return true;
            default:
                return true;
        }
    }

    private void setFilter() {
        mFadeOutAnim.cancel();
        mFadeInAnim.cancel();
        mFadeInAnim.start();
    }


    private void removeFilter() {
        mFadeOutAnim.cancel();
        mFadeInAnim.cancel();
        // Starts from the current alpha so a quick tap fades back smoothly instead of jumping.
        mFadeOutAnim.setFloatValues(getAlpha(), 1.0f);
        mFadeOutAnim.start();
    }
}
