/*
 * Static helpers for the application context and for whether this app appears in the running task
 * list.
 */
package com.weldarix.xinsiji.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.weldarix.xinsiji.base.HWBaseApplication;

import java.util.List;

/**
 * Application-wide context access. Needs no init call: the context is the application itself.
 */
public class HWAppUtils {

    public static Context getContext() {
        return HWBaseApplication.getApplication();
    }

    /**
     * True while one of this app's tasks holds an activity.
     */
    public static boolean isAppRun(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks up to 100 tasks. A task counts as this app's when either its base or its top
        // activity belongs to this package; a null list gives false.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
        if (tasks == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningTaskInfo task : tasks) {
            ComponentName base = task.baseActivity;
            ComponentName top = task.topActivity;
            if ((base != null && packageName.equals(base.getPackageName()))
                    || (top != null && packageName.equals(top.getPackageName()))) {
                return true;
            }
        }
        return false;
    }
}
