/*
 * Gates a ViewPager's paging on one flag. While the flag is false, both touch hooks return false
 * without calling the pager, so swipes are neither intercepted nor turned into page moves and stay
 * with the child or parent views.
 */
package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off (e.g. while items are being selected).
 */
public class ScrollbleViewPager extends ViewPager {

    private boolean mScrollble = true;

    public ScrollbleViewPager(Context context) {
        super(context);
    }

    public ScrollbleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        mScrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps ViewPager from seeing any event while paging is off.
        return mScrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mScrollble && super.onTouchEvent(ev);
    }
}
