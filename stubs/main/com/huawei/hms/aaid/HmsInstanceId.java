package com.huawei.hms.aaid;

import android.content.Context;

import com.huawei.hms.common.ApiException;

/**
 * Stand-in for the Huawei HMS push token service. No HMS Core exists here to issue a token, so
 * getToken fails the way it does on a device without HMS Core.
 */
public class HmsInstanceId {
    private static HmsInstanceId sInstance;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new HmsInstanceId();
        }
        return sInstance;
    }

    public String getToken(String appId, String scope) throws ApiException {
        throw new ApiException("HMS Core is not available: no push token for app " + appId);
    }
}
