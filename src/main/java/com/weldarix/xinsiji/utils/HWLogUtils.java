/*
 * Wraps android.util.Log behind a level gate and adds a caller-tagged debug line, millisecond
 * timing between calls and serialized file writes. The gate is fixed when the class loads, from
 * HWConstant.online: online gives LEVEL_NONE, so no gated call prints. Otherwise it is
 * LEVEL_ERROR, which passes every gate, because each method tests mDebuggable >= its own level and
 * LEVEL_ERROR is the highest value. warn and eT skip the gate and always print, under fixed tags.
 */
package com.weldarix.xinsiji.utils;

import android.text.TextUtils;
import android.util.Log;

import com.weldarix.xinsiji.HWConstant;

import java.util.List;

/**
 * Large number of log output tools, you can turn on and off.
 */
public class HWLogUtils {

    //the log level which is closed all
    public static final int LEVEL_NONE = 0;
    //the log level which is opened  v, d, i, w, e
    public static final int LEVEL_VERBOSE = 1;
    //the log level which is opened  d, i, w, e
    public static final int LEVEL_DEBUG = 2;
    //the log level which is opened  i, w, e
    public static final int LEVEL_INFO = 3;
    //the log level which is opened  w, e
    public static final int LEVEL_WARN = 4;
    //the log level which is opened  only e
    public static final int LEVEL_ERROR = 5;
    //the tag of outputing the log
    private static String mTag = "UKIT";
    //log level
    private static int mDebuggable = HWConstant.online ? LEVEL_NONE : LEVEL_ERROR;

    //前一消息到现在的时间(耗时)
    private static long mTimestamp = 0L;

    public static void v(String msg) {
        if (mDebuggable >= LEVEL_VERBOSE) {
            Log.v(mTag, msg);
        }
    }

    public static void d(String msg) {
        d(mTag, msg);
    }

    public static void d(String tag, String msg) {
        if (mDebuggable >= LEVEL_DEBUG) {
            // Prefixes the message with the caller's class, method and line plus the thread name,
            // e.g. [Foo.bar(Line:12)][main]text.
            Log.d(tag, "[" + generateTag(getCallerStackTraceElement()) + "][" + currentThreadName() + "]" + msg);
        }
    }

    public static void i(String msg) {
        if (mDebuggable >= LEVEL_INFO) {
            Log.i(mTag, msg);
        }
    }

    public static void warn(String message) {
        Log.w("PushTest", message);
    }

    public static void w(String msg) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(mTag, msg);
        }
    }

    public static void w(Throwable tr) {
        if (mDebuggable >= LEVEL_WARN) {
            Log.w(mTag, "", tr);
        }
    }

    public static void w(String msg, Throwable tr) {
        // A null message drops the call even when the level allows it; e(msg, tr) below follows
        // the same rule.
        if (mDebuggable >= LEVEL_WARN && msg != null) {
            Log.w(mTag, msg, tr);
        }
    }

    public static void e(String msg) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, msg);
        }
    }

    public static void e(Throwable tr) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(mTag, "", tr);
        }
    }

    public static void e(String tag, String msg) {
        if (mDebuggable >= LEVEL_ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (mDebuggable >= LEVEL_ERROR && msg != null) {
            Log.e(mTag, msg, tr);
        }
    }

    public static void eT(String message) {
        Log.e("Test", message);
    }


    //msg写入ｏｕｔＦｉｌｅ文件之中
    public static void log2File(String msg, String outFile) {
        log2File(msg, outFile, true);
    }

    /**
     * Held around each write so concurrent log2File calls in this process don't interleave; each
     * message gets a CRLF appended.
     */
    private static final Object mLogLock = new Object();

    public static void log2File(final String msg, final String outFile, final boolean append) {


        synchronized (mLogLock) {
            HWFileUtil.writeFile(msg + "\r\n", outFile, append);
        }
    }

    //记录起始时间
    public static void msgStartTime(String msg) {
        // Shared static start point for the next elapsed call. The time is reset even for an empty
        // message, which logs nothing.
        mTimestamp = System.currentTimeMillis();

        if (!TextUtils.isEmpty(msg)) {
            e("[Started：" + mTimestamp + "]" + msg);
        }
    }

    //消耗时间
    public static void elapsed(String msg) {

        long newTimestamp = System.currentTimeMillis();
        // Measures the time since the last msgStartTime or elapsed call, then resets it, so calls
        // chain: a start at 1000 ms and elapsed at 1250 ms logs 250. With no earlier start,
        // mTimestamp is 0 and the full clock value is logged.
        long elapsedTime = newTimestamp - mTimestamp;

        mTimestamp = newTimestamp;
        e("[Elapsed：" + elapsedTime + "]" + msg);
    }

    //参数打印
    public static <T> void printList(List<T> list) {
        // Null or empty lists print nothing; a null element throws on toString. printArray below
        // follows the same rules.
        if (list == null || list.size() < 1) {
            return;
        }

        int length = list.size();
        i("---begin---");
        for (int index = 0; index < length; index++) {
            i(index + ":" + list.get(index).toString());
        }
        i("---end---");
    }

    public static <T> void printArray(T[] array) {
        if (array == null || array.length < 1) {
            return;
        }

        int length = array.length;
        i("---begin---");
        for (int index = 0; index < length; index++) {
            i(index + ":" + array[index].toString());
        }
        i("---end---");
    }

    //列入测试状态的响应后，如果不是在线状态会直接扔例外，否则会打印错误的日志
    public static void outError(String log, String exceptionMesage) {
        // Online builds pass the first text to e, which prints nothing at LEVEL_NONE; other builds
        // throw with the second text.
        if (HWConstant.online) {
            e(log);
        } else {
            throw new RuntimeException(exceptionMesage);
        }
    }

    //获取堆栈
    private static StackTraceElement getCallerStackTraceElement() {
        // The fixed index 4 counts the frames between the stack capture and the logging call in
        // d(tag, msg); adding or removing a wrapper level shifts which frame is named.
        return Thread.currentThread().getStackTrace()[4];
    }

    //当前线程名称
    private static String currentThreadName() {
        return Thread.currentThread().getName();
    }

    //标记
    private static String generateTag(StackTraceElement caller) {
        // Keeps only the part after the last dot, so "com.x.Foo" becomes "Foo". A name with no dot
        // stays whole, since lastIndexOf gives -1 and substring(0) is used.
        String callerClazzName = caller.getClassName();

        int lastIndex = callerClazzName.lastIndexOf(".");

        callerClazzName = callerClazzName.substring(lastIndex + 1);

        String tag = "%s.%s(Line:%d)";
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());

        return tag;
    }
}
