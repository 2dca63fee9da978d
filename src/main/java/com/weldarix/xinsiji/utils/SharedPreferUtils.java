/*
 * Each setter and getter passes its context, key and value or default straight to the matching
 * HWCacheUtil call and adds no logic. A key written here can therefore be read through
 * HWCacheUtil, and the other way round.
 */
package com.weldarix.xinsiji.utils;

import android.content.Context;

/**
 * Small settings kept in the app's preferences file, the one HWCacheUtil uses.
 */
public class SharedPreferUtils {

    public static void setPrefBoolean(Context context, String key, boolean value) {
        HWCacheUtil.putBoolean(context, key, value);
    }

    /**
     * The default is handed through unchanged, so HWCacheUtil decides what a missing key returns.
     */
    public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
        return HWCacheUtil.getBoolean(context, key, defValue);
    }

    public static void setPrefInt(Context context, String key, int value) {
        HWCacheUtil.putInt(context, key, value);
    }

    public static int getPrefInt(Context context, String key, int defValue) {
        return HWCacheUtil.getInt(context, key, defValue);
    }

    public static void setPrefString(Context context, String key, String value) {
        HWCacheUtil.putString(context, key, value);
    }

    public static String getPrefString(Context context, String key, String defValue) {
        return HWCacheUtil.getString(context, key, defValue);
    }
}
