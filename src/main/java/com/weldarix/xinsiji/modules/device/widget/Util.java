package com.weldarix.xinsiji.modules.device.widget;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.weldarix.xinsiji.utils.HWScreenUtil;

/**
 * Sizes for placing popups: dp to px, a view's screen Y and the screen size.
 */
public class Util {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The view's top edge in screen coordinates.
     */
    public static int getViewY(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int getScreenHeight(Activity activity) {
        return HWScreenUtil.getScreenHeight(activity);
    }

    public static int getScreenWidth(Activity activity) {
        return HWScreenUtil.getScreenWidth(activity);
    }
}
