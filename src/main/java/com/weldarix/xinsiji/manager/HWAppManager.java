/*
 * Records live Activity instances in one static list, in the order they were added, skipping null
 * and duplicates. Both methods synchronize on the class, so calls from different threads never
 * interleave on the list.
 */
package com.weldarix.xinsiji.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live screens, in the order they were created.
 */
public class HWAppManager {

    private static final List<Activity> mActivities = new ArrayList<Activity>();

    public static synchronized void addActivity(Activity activity) {
        if (activity != null && !mActivities.contains(activity)) {
            mActivities.add(activity);
        }
    }

    /**
     * Removing null, or an activity that is not listed, leaves the list unchanged.
     */
    public static synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }
}
