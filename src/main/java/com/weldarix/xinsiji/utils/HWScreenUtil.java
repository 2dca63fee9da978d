package com.weldarix.xinsiji.utils;

import android.content.Context;

/**
 * Screen size in pixels, from the given context's display metrics.
 */
public class HWScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
