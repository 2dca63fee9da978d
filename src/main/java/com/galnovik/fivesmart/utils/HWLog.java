/*
 * Sends messages to Android's log under one fixed tag, filtered by a single static level that
 * every caller shares.
 */
package com.galnovik.fivesmart.utils;

import android.util.Log;

public class HWLog {
    private static String     mTag ="5-SMART";
    /**
     * Starts at 0, LEVEL_NONE, so nothing prints. A message prints only when this value is at
     * least its method's level, so a higher value prints more: at 3, v, d and i print while w and
     * e do not.
     */
    private static int mDebuggable;

    public static final int LEVEL_NONE    = 0x00;
    public static final int LEVEL_VERBOSE = 0x01;
    public static final int LEVEL_DEBUG   = 0x02;
    public static final int LEVEL_INFO    = 0x03;
    public static final int LEVEL_WARN    = 0x04;
    public static final int LEVEL_ERROR   = 0x05;

    public static void v(String msg) {
        if(mDebuggable >= LEVEL_VERBOSE)
            Log.v(mTag,msg);
    }
    public static void d(String msg) {
        if(mDebuggable >= LEVEL_DEBUG)
            Log.d(mTag,msg);
    }
    public static void i(String msg) {
        if(mDebuggable >= LEVEL_INFO)
           Log.i(mTag,msg);
    }
    public static void w(String msg) {
        if(mDebuggable >= LEVEL_WARN)
            Log.w(mTag,msg);
    }
    public static void e(String msg) {
        if(mDebuggable >= LEVEL_ERROR)
            Log.e(mTag,msg);
    }

}
