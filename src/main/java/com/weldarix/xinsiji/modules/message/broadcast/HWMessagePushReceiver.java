/*
 * Routes push broadcasts to the screen that should show them. A notification-bar click goes
 * through the welcome screen when the app is in the background. Otherwise the payload is parsed as
 * JSON into an HWPushBean and sent to the doorbell call screen or the general push view. The
 * second action does the same parsing and routing, but only while HWBaseApplication.passWelcome is
 * false. Every path that starts an activity first adds the raw JSON to the extras under
 * "pushContent", so the started screen reads the payload itself.
 */
package com.weldarix.xinsiji.modules.message.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.weldarix.xinsiji.modules.guide.HWWelcomeActivity;
import com.weldarix.xinsiji.modules.message.HWPushViewActivity;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.utils.HWIntentUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;

/**
 * 推送返回
 */
public class HWMessagePushReceiver extends BroadcastReceiver {
    /**
     * The incoming extras bundle is changed and then reused as the extras of the started activity,
     * so whatever the sender put in is forwarded together with the added keys.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // 通知栏点击
        if (intent.getAction().equals("com.yunkaiwulian.ukit.push.cilick")) {
            // The background check picks between handing off to the welcome screen and opening a
            // screen directly from here.
            if (HWIntentUtil.isApplicationBroughtToBackground(context)) {
                HWLogUtils.e("reg推送点击通知栏跳转activity");
                //说明是在后台运行---就从WelComeActivity跳转进行处理
                Intent mainIntent = new Intent();
                mainIntent.setClass(context, HWWelcomeActivity.class);
                // The extras carry from=1 next to the raw payload, so the welcome screen gets both
                // values.
                bundle.putInt("from", 1);
                bundle.putString("pushContent", intent.getStringExtra("content"));
                mainIntent.putExtras(bundle);
                // A receiver's Context is not an Activity, so starting an activity from it needs
                // FLAG_ACTIVITY_NEW_TASK or the start fails.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {
                Gson gson = new Gson();
                HWPushBean pushBean = null;
                // If parsing fails, the raw payload is logged and the notification is dropped
                // without opening anything.
                try {
                    pushBean = gson.fromJson(intent.getStringExtra("content"), HWPushBean.class);
                } catch (Exception e) {
                    HWLogUtils.e("json解析异常:\n" + intent.getStringExtra("content"));
                    e.printStackTrace();
                    return;
                }
                HWLogUtils.e("reg推送点击通知栏显示提示框" + intent.getStringExtra("content"));
                HWLogUtils.e("reg推送点击通知栏显示提示框 " + pushBean.getA_type());
                // These four a_type values go to the doorbell screen, and only when the push is
                // recent; any other type goes to the general view unless its m_type is "4".
                if ("203".equals(pushBean.getA_type()) || "kswitch_doorbellbtn".equals(pushBean.getA_type())
                        || "206".equals(pushBean.getA_type()) || "205".equals(pushBean.getA_type())) {
                    // The time field is in seconds. For example, now/1000 = 1000030 and time
                    // 1000005 gives 25, which is under 30, so the screen opens.
                    Long alertTime = Long.parseLong(pushBean.getTime());

                    HWLogUtils.e("reg alertTime=" + alertTime);
                    HWLogUtils.e("reg System.currentTimeMillis()=" + System.currentTimeMillis());
                    // The age is worked out in seconds, and alerts 30 seconds old or older are
                    // dropped silently. A time in the future gives a negative age and still
                    // passes.
                    if (System.currentTimeMillis() / 1000 - alertTime < 30) {
                        bundle.putString("pushContent", intent.getStringExtra("content"));
                        Intent intent1 = new Intent(context, HWDeviceDoorbellPushActivity.class);
                        intent1.putExtras(bundle);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else if (!pushBean.getM_type().equals("4")) {
                    bundle.putString("pushContent", intent.getStringExtra("content"));
                    Intent intent1 = new Intent(context, HWPushViewActivity.class);
                    intent1.putExtras(bundle);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        } else if (intent.getAction().equals("com.yunkaiwulian.ukit.huawei.push")) {
            // Once passWelcome is true, this broadcast is ignored entirely.
            if (!HWBaseApplication.passWelcome) {
                Gson gson = new Gson();
                HWPushBean pushBean = null;
                try {
                    pushBean = gson.fromJson(intent.getStringExtra("content"), HWPushBean.class);
                } catch (Exception e) {
                    HWLogUtils.e("json解析异常:\n" + intent.getStringExtra("content"));
                    e.printStackTrace();
                    return;
                }
                if ("203".equals(pushBean.getA_type()) || "kswitch_doorbellbtn".equals(pushBean.getA_type())
                        || "206".equals(pushBean.getA_type()) || "205".equals(pushBean.getA_type())) {
                    Long alertTime = Long.parseLong(pushBean.getTime());
                    if (System.currentTimeMillis() / 1000 - alertTime < 30) {
                        bundle.putString("pushContent", intent.getStringExtra("content"));
                        Intent intent1 = new Intent(context, HWDeviceDoorbellPushActivity.class);
                        intent1.putExtras(bundle);
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent1);
                    }
                } else if (!pushBean.getM_type().equals("4")) {
                    HWLogUtils.e("---------------------HWMessagePushReceiver");
                    bundle.putString("pushContent", intent.getStringExtra("content"));
                    Intent intent1 = new Intent(context, HWPushViewActivity.class);
                    intent1.putExtras(bundle);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent1);
                }
            }
        }
    }
}
