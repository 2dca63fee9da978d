/*
 * An ImageView that, once given its enclosing ViewPager, stops the pager from intercepting
 * touches. Gestures that start on the image then stay with the image instead of turning pages.
 */
package com.weldarix.xinsiji.modules.device.livevideo.play.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

public class HWNoViewPagerTouchImageView extends ImageView {

    private ViewPager mParentViewPager;

    public HWNoViewPagerTouchImageView(Context context) {
        super(context);
    }

    public HWNoViewPagerTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HWNoViewPagerTouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setParentViewPager(ViewPager parentViewPager) {
        this.mParentViewPager = parentViewPager;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParentViewPager != null) {
            // The flag is set again on every event because ViewGroup clears it when a new gesture
            // starts. With no pager set, touches behave as in a plain ImageView.
            mParentViewPager.requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
