package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Host side of the Robolectric run: what a phone's ActivityManager tells of the app's tasks and
 * process. Robolectric lists no running task and keeps the process in front; a phone lists the app's
 * task (its first and its front activity) while the app has activities, and puts the process in the
 * background when the front activity stops (Home pressed) until an activity starts again. install()
 * follows the activities from the app's start (the SDK stand-in's HwsdkMngInit calls it).
 */
public final class PhoneTasks implements Application.ActivityLifecycleCallbacks {
    private final List<Activity> alive = new ArrayList<>();
    private Activity front;
    private boolean inFront;

    private PhoneTasks() {
    }

    public static void install() {
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new PhoneTasks());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        alive.add(activity);
        onActivityStarted(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        front = activity;
        inFront = true;
        report();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityStarted(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == front) {
            inFront = false;
            report();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        alive.remove(activity);
        report();
    }

    private void report() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        if (!alive.isEmpty()) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.baseActivity = alive.get(0).getComponentName();
            task.topActivity = (alive.contains(front) ? front : alive.get(alive.size() - 1)).getComponentName();
            task.numActivities = alive.size();
            tasks.add(task);
        }
        shadowOf(am).setTasks(tasks);
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.uid = Process.myUid();
        process.importance = inFront ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
    }
}
