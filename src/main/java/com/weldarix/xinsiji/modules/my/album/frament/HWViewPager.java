package com.weldarix.xinsiji.modules.my.album.frament;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The album's pager; HWViewPager.OnPageChangeListener is the pager's page listener.
 */
public class HWViewPager extends ViewPager {

    public HWViewPager(Context context) {
        super(context);
    }

    public HWViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
