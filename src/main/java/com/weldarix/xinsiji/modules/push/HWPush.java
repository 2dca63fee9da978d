/*
 * Gives one shared push entry point: getInstance keeps the context from its first call, and
 * InitPush starts Xiaomi push registration through the XMPushAdapter singleton with that context.
 */
package com.weldarix.xinsiji.modules.push;

import android.content.Context;
import android.os.Build;

import com.weldarix.xinsiji.modules.push.xiaomi.XMPushAdapter;

public class HWPush {
    private static HWPush mHWPush = null;
    private Context mContext = null;

    public static HWPush getInstance(Context context) {
        if (mHWPush == null) {
            mHWPush = new HWPush();
            mHWPush.mContext = context;
        }
        return mHWPush;
    }

    public void InitPush() {
        String _Manufacturer = Build.MANUFACTURER.toUpperCase();
        XMPushAdapter.getInstance(mContext).registerPush();
    }
}
