/*
 * Installs itself as the process-wide default uncaught exception handler; on a crash it builds a
 * report with time, app version, phone model, API level, thread name and stack trace, logs it,
 * writes it to a timestamped file, then passes the exception to the handler found at init.
 */
package com.weldarix.xinsiji.base;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.utils.HWPhoneInfoUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes each uncaught exception to a crash file under HWConstant.HW_LOG_PATH, then hands it on
 * to the handler that was installed before.
 */
public class HWCrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "HWCrashHandler";
    /**
     * Created eagerly, but catches nothing until init is called.
     */
    private static final HWCrashHandler mInstance = new HWCrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private HWCrashHandler() {
    }

    public static HWCrashHandler getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        // Holds the application context, so the handler does not keep the caller's context alive.
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would store this handler as its own predecessor and
        // loop forever on the next crash.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            saveCrashInfo(thread, ex);
        } catch (Throwable e) {
            Log.e(TAG, "saving the crash report failed", e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        StringBuilder sb = new StringBuilder();
        sb.append("time=").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())).append('\n');
        sb.append("app=").append(HWPhoneInfoUtil.getVersionName(mContext)).append('\n');
        sb.append("model=").append(Build.MODEL).append(", sdk=").append(Build.VERSION.SDK_INT).append('\n');
        sb.append("thread=").append(thread.getName()).append('\n');
        sb.append(trace);
        Log.e(TAG, sb.toString());

        File dir = new File(HWConstant.HW_LOG_PATH);
        // When the directory cannot be made, the report exists only in the log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".log";
        // Names resolve to the second, so two crashes in the same second share a name and
        // FileWriter replaces the first file.
        FileWriter writer = new FileWriter(new File(dir, name));
        try {
            writer.write(sb.toString());
        } finally {
            writer.close();
        }
    }
}
