/*
 * Opens HWTransparentActivity in a new task for any broadcast this receiver gets, ignoring the
 * intent's action and extras.
 */
package com.weldarix.xinsiji.modules.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldarix.xinsiji.modules.message.HWTransparentActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;

/**
 * 密码更改
 */
public class HWPwdChangeReceier extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        HWLogUtils.e("5555555555555555555555555123");
        Intent Intent = new Intent();
        Intent.setClass(context, HWTransparentActivity.class);
        // The local variable named Intent hides the class name, so the flag constant is reached
        // through the variable. NEW_TASK is required because the context is not an Activity.
        Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent);
    }
}
