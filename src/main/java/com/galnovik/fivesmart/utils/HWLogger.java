/*
 * Instance form of the same level-filtered logging; the tag and the level are static, so every
 * HWLogger instance shares them.
 */
package com.galnovik.fivesmart.utils;

import android.util.Log;

public class HWLogger {

    public static final String DEFAULT_TAG = "HWDevPlayView";
    private static String mTag = DEFAULT_TAG;
    /**
     * Starts at 0, so nothing prints; each method prints when mLevel is at least its constant, so
     * e needs 5, the value that also lets every other level through.
     */
    private static int mLevel;

    public static final int LEVEL_NONE = 0x00;
    public static final int LEVEL_VERBOSE = 0x01;
    public static final int LEVEL_DEBUG = 0x02;
    public static final int LEVEL_INFO = 0x03;
    public static final int LEVEL_WARN = 0x04;
    public static final int LEVEL_ERROR = 0x05;

    public HWLogger(){
        super();
    }

    public void v(String msg) {
        if (mLevel >= LEVEL_VERBOSE)
            Log.v(mTag, msg);
    }

    public void d(String msg) {
        if (mLevel >= LEVEL_DEBUG)
            Log.d(mTag, msg);
    }

    public void i(String msg) {
        if (mLevel >= LEVEL_INFO)
            Log.i(mTag, msg);
    }

    public void w(String msg) {
        if (mLevel >= LEVEL_WARN)
            Log.w(mTag, msg);
    }

    public void e(String msg) {
        if (mLevel >= LEVEL_ERROR)
            Log.e(mTag, msg);
    }
}
