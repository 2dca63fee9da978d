package com.weldarix.xinsiji.utils;

import android.view.View;

/**
 * Guards against repeated taps: the clicked view takes no further clicks for a while.
 */
public class DoubleClickUtil {

    public static void shakeClick(final View v, long millis) {
        if (v == null) {
            return;
        }
        v.setClickable(false);
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
            }
        }, millis);
    }
}
