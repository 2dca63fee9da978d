/*
 * Turns Mi Push SDK callbacks into local notifications, app broadcasts and screen launches. A
 * pass-through message becomes a notification that opens HWWelcomeActivity plus an ACTION_PASS
 * broadcast; an arrived notification is rebroadcast as ACTION_NOTIFY and its content parsed as an
 * HWPushBean, whose a_type decides whether a doorbell or welcome screen starts; a click is
 * rebroadcast as ACTION_CILICK. Successful register results store the id in the XMPushAdapter
 * singleton. Broadcasts are sent from HWAppUtils.getContext(), not the callback's context.
 */
package com.weldarix.xinsiji.modules.push.xiaomi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.message.HWMessageManager;
import com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity;
import com.weldarix.xinsiji.modules.guide.HWWelcomeActivity;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.modules.push.HWPushUtils;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWIntentUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.NotificationUtil;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

/**
 * 主要功能是处理服务器透传回来的消息，消息点击等
 */
public class XMPushMessageReceiver extends PushMessageReceiver {
    @Override
    // 透传消息到达
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        // Every pass-through message gets a notification before the broadcast, whatever its
        // content; nothing here parses it.
        showNotification(context, miPushMessage);
        HWLogUtils.d("XMPush", "小米推送：onReceivePassThroughMessage message = " + miPushMessage.toString());
        Intent intent = new Intent();
        intent.setAction(HWPushUtils.ACTION_PASS);
        intent.putExtra("title", miPushMessage.getTitle());
        intent.putExtra("content", miPushMessage.getContent());
        intent.putExtra("desc", miPushMessage.getDescription());
        // setPackage limits delivery to receivers inside this app.
        intent.setPackage(context.getPackageName());
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    private void showNotification(Context context, MiPushMessage msg) {
        // The channel NotificationUtil.CHANNEL_ID has to exist from Android 8 on, or the system
        // does not show the notification.
        NotificationManager mNotificationManager = (NotificationManager) HWAppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationUtil.CHANNEL_ID);
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.mipmap.hw_logo);
        // DEFAULT_ALL: sound, vibration and lights together.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setTicker(msg.getDescription());
        builder.setContentText(msg.getDescription());
        builder.setContentTitle(msg.getTitle());
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent intent = new Intent(context, HWWelcomeActivity.class);
        // HWWelcomeActivity opens the alarm from "from" = 1 (app running) or "isPush" (cold start)
        // and the push content.
        intent.putExtra("from", 1);
        intent.putExtra("isPush", true);
        intent.putExtra("pushContent", msg.getContent());
        // The same id serves as notify id and PendingIntent request code. Extras do not make
        // PendingIntents distinct, so with one shared request code FLAG_UPDATE_CURRENT would
        // overwrite an earlier notification's pushContent; distinct ids keep each tap tied to its
        // own message, provided nextNotifyId returns a fresh value each time.
        int notificationId = NotificationUtil.nextNotifyId();
        // Recent Android releases require a mutability flag here; immutable means whoever fires
        // the PendingIntent cannot alter its extras.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(mPendingIntent);
        mNotificationManager.notify(notificationId, builder.build());
    }

    // 消息到达
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        HWLogUtils.d("XMPush", "小米推送：onNotificationMessageArrived message = " + message.toString());
        String topic = message.getTopic();
        // ACTION_NOTIFY goes out before parsing, so listeners get it even when the content is not
        // valid JSON and nothing else happens.
        Intent intent = new Intent();
        intent.setAction(HWPushUtils.ACTION_NOTIFY);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", message.getTitle());
        intent.putExtra("content", message.getContent());
        intent.putExtra("desc", message.getDescription());
        HWAppUtils.getContext().sendBroadcast(intent);
        Gson gson = new Gson();
        HWPushBean hwPushBean;
        try {
            // Malformed JSON throws here; the stack trace is printed and no screen is opened.
            hwPushBean = gson.fromJson(message.getContent(), HWPushBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Gson returns null for null or empty content, which also ends handling.
        if (hwPushBean == null) {
            return;
        }
        if (HWAppUtils.isAppRun(context)) {
            // Runs for every parsed message while the app is running, before the background check,
            // so it happens even when no screen opens.
            HWMessageManager.getInstance().HwsdkMngGetHistoryAlarmSize(0);
            Log.e("Test", "isApplicationBroughtToBackground == " + HWIntentUtil.isApplicationBroughtToBackground(context));
            // A running app in the background gets no screen at all, doorbell type or not.
            if (HWIntentUtil.isApplicationBroughtToBackground(context)) {
                return;
            }
            // Only a_type "203", "kswitch_doorbellbtn", "206" or "205" can open the doorbell
            // screen; for example "205" with the app in front goes on, while "204" ends in the log
            // lines below.
            if ("203".equals(hwPushBean.getA_type()) || "kswitch_doorbellbtn".equals(hwPushBean.getA_type()) || "206".equals(hwPushBean.getA_type()) || "205".equals(hwPushBean.getA_type())) {
                // Skipped when HWIntentUtil.isForeground reports any of the three named
                // activities, so a second screen is not stacked over one already shown.
                if (!HWIntentUtil.isForeground(context, "com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorbellPushActivity") && !HWIntentUtil.isForeground(context, "com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity") && !HWIntentUtil.isForeground(context, "com.weldarix.xinsiji.modules.guide.HWWelcomeActivity")) {
                    // The extras are the title, content and desc put above, so getExtras is
                    // non-null; content is copied again under pushContent, the key the welcome
                    // path also gets.
                    Bundle mExtras = intent.getExtras();
                    mExtras.putString("pushContent", intent.getStringExtra("content"));
                    Intent deviceDoorbellPushIntent = new Intent(context, HWDeviceDoorbellPushActivity.class);
                    deviceDoorbellPushIntent.putExtras(mExtras);
                    // Starting an activity from a receiver's non-Activity context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    deviceDoorbellPushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(deviceDoorbellPushIntent);
                } else {
                    HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
                    HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
                }
            } else {
                HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
                HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
            }
        } else {
            // When the app is not running, non-doorbell types only log and stop; doorbell types
            // open the welcome screen instead of the doorbell screen.
            if (!("203".equals(hwPushBean.getA_type()) || "kswitch_doorbellbtn".equals(hwPushBean.getA_type()) || "206".equals(hwPushBean.getA_type()) || "205".equals(hwPushBean.getA_type()))) {
                HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
                HWLogUtils.i("reg门铃到达的时候不弹出，当前界面正是接听画面或者不是203，hwPushBean.getA_type()=" + hwPushBean.getA_type());
                return;
            }
            // Same extras as the intent in showNotification: pushContent plus from = 1 and isPush
            // = true; SINGLE_TOP reuses HWWelcomeActivity if it already sits on top of the task.
            Intent mIntent = new Intent();
            mIntent.putExtra("pushContent", intent.getStringExtra("content"));
            //app未在运行
            mIntent.putExtra("from", 1);
            mIntent.putExtra("isPush", true);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mIntent.setClass(context, HWWelcomeActivity.class);
            context.startActivity(mIntent);
        }
    }

    // 用户点击消息时会触发
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        HWLogUtils.d("XMPush", "小米推送：onNotificationMessageClicked message = " + message.toString());
        // Only rebroadcasts ACTION_CILICK; opening a screen is left to whoever listens for it. The
        // package names the app, so its manifest receiver gets it from Android 8 on.
        Intent intent = new Intent();
        intent.setAction(HWPushUtils.ACTION_CILICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra("title", message.getTitle());
        intent.putExtra("content", message.getContent());
        intent.putExtra("desc", message.getDescription());
        HWAppUtils.getContext().sendBroadcast(intent);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        HWLogUtils.d("XMPush", "小米推送：onReceiveRegisterResult message = " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First argument, or null when the list is null or empty; the code treats it as the
        // registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // A non-zero result code means failure, and nothing is done here.
        if ("register".equals(command) && message.getResultCode() == 0L) {
            Log.d("XMPush", "register result mRegId = " + cmdArg1);
            HWLogUtils.i("小米推送：onReceiveRegisterResult mRegId = " + cmdArg1);
            // Passing the application context lets this call also create the adapter with a usable
            // context if none exists yet.
            XMPushAdapter.getInstance(HWAppUtils.getContext()).RegId = cmdArg1;
            // ACTION_REG carries no extras; the id is only in XMPushAdapter.RegId, set just before
            // the broadcast.
            Intent intent = new Intent();
            intent.setAction(HWPushUtils.ACTION_REG);
            HWAppUtils.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        HWLogUtils.d("XMPush", "小米推送：onCommandResult message = " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);

        // Each branch acts only on result code 0; any failure leaves just the debug line above.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult mRegId = " + cmdArg1);
                // getInstance(null) returns the existing adapter; if none exists yet it creates
                // one whose context stays null for good.
                XMPushAdapter.getInstance(null).RegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult set mAlias = " + cmdArg1);
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult unset mAlias = " + cmdArg1);
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult set mTopic = " + cmdArg1);
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult unset mTopic = " + cmdArg1);
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult set mAccount = " + cmdArg1);
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult unset mAccount = " + cmdArg1);
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                HWLogUtils.i("小米推送：onCommandResult mStartTime = " + cmdArg1);
                HWLogUtils.i("小米推送：onCommandResult mEndTime = " + cmdArg2);
            }
        }
    }
}
