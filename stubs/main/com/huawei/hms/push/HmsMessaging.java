package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

/**
 * Stand-in for the Huawei HMS push switch. No push service is reached: turning push on always
 * finishes successfully.
 */
public class HmsMessaging {
    private static HmsMessaging sInstance;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HmsMessaging();
        }
        return sInstance;
    }

    public Task<Void> turnOnPush() {
        return new Task<Void>(true);
    }

    /** No token is ever issued here, so automatic token requests have nothing to do. */
    public void setAutoInitEnabled(boolean enabled) {
    }
}
