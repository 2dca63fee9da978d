package com.galnovik.fivesmart.utils;

import android.os.Build;

/**
 * Checks of the running Android version.
 */
public class HWAndroidSDKUtil {

    /**
     * True when the phone runs the given API level or a later one.
     */
    public static boolean isMinSDKVersionOverSpecificVersion(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
