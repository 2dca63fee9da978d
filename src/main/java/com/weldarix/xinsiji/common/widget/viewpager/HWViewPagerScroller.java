/*
 * A Scroller that makes every scroll last one fixed duration, plus a method that installs it into
 * a ViewPager by reflection so the pager's page changes use that duration. Because startScroll
 * reads the duration on each call, setScrollDuration can be called before or after installation
 * and affects later scrolls.
 */
package com.weldarix.xinsiji.common.widget.viewpager;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class HWViewPagerScroller extends Scroller {
    /**
     * Duration in milliseconds applied to every scroll; defaults to 500.
     */
    private int mScrollDuration = 500;

    public HWViewPagerScroller(Context context){
        super(context);
    }

    public HWViewPagerScroller(Context context, Interpolator interpolator){
        super(context, interpolator);
    }

    public HWViewPagerScroller(Context context, Interpolator interpolator, boolean flywheel){
        super(context, interpolator, flywheel);
    }

    public void setScrollDuration(int time){
        this.mScrollDuration = time;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration){
        // The duration argument is discarded, so the value computed by the caller never takes
        // effect.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy){
        // The four-argument form also gets the fixed duration instead of Scroller's default.
        super.startScroll(startX, startY, dx, dy, mScrollDuration);
    }

    public void initViewPagerScroll(ViewPager viewPager){
        try {
            // Replaces ViewPager's private mScroller field with this instance; on any failure the
            // stack trace is printed and the pager keeps its own scroller.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewPager, this);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
