package com.weldarix.xinsiji.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Picture pager of the message and doorbell detail screens; same as the photo view's pager.
 */
public class HackyViewPager extends com.weldarix.xinsiji.common.widget.photoview.HackyViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
