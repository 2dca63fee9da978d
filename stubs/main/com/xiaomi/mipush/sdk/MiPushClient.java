package com.xiaomi.mipush.sdk;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the Xiaomi MiPush SDK's MiPushClient. No push server is reached: registerPush makes
 * this phone's registration id and hands the "register" result to the app's receiver; the client keeps
 * the registration state it is given (alias, account, topics, paused flag) in memory and logs the
 * rest; PushMessageReceiver drops delivered messages while push is paused or not addressed to this id,
 * and has notification messages posted here, as the SDK posts them: a tap hands the message back to the
 * app's receiver as clicked.
 */
public class MiPushClient {
    private static final Set<String> sAliases = new LinkedHashSet<>();
    private static final Set<String> sAccounts = new LinkedHashSet<>();
    private static final Set<String> sTopics = new LinkedHashSet<>();
    private static final Set<Integer> sNotifyIds = new LinkedHashSet<>();
    private static final String NOTIFY_TAG = "mipush";
    private static int sLastNotifyId;
    static volatile boolean sPaused;
    static volatile String sRegId;

    public static synchronized void registerPush(Context context, String appId, String appKey) {
        Logger.log("registerPush appId=" + appId);
        if (sRegId == null) {
            sRegId = "mi" + Long.toHexString(UUID.randomUUID().getMostSignificantBits());
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("register", Collections.singletonList(sRegId), 0));
        context.sendBroadcast(intent);
    }

    /** This phone's registration id, or null before registerPush. */
    public static String getRegId(Context context) {
        return sRegId;
    }

    public static synchronized void setAlias(Context context, String alias, String category) {
        sAliases.add(alias);
        Logger.log("setAlias " + alias);
    }

    public static synchronized void unsetAlias(Context context, String alias, String category) {
        sAliases.remove(alias);
        Logger.log("unsetAlias " + alias);
    }

    public static synchronized void setUserAccount(Context context, String account, String category) {
        sAccounts.add(account);
        Logger.log("setUserAccount " + account);
    }

    public static synchronized void unsetUserAccount(Context context, String account, String category) {
        sAccounts.remove(account);
        Logger.log("unsetUserAccount " + account);
    }

    public static synchronized void subscribe(Context context, String topic, String category) {
        sTopics.add(topic);
        Logger.log("subscribe " + topic);
    }

    public static synchronized void unsubscribe(Context context, String topic, String category) {
        sTopics.remove(topic);
        Logger.log("unsubscribe " + topic);
    }

    public static synchronized void setAcceptTime(Context context, int startHour, int startMin, int endHour,
                                                  int endMin, String category) {
        Logger.log("setAcceptTime " + startHour + ":" + startMin + "-" + endHour + ":" + endMin);
    }

    public static void pausePush(Context context, String category) {
        sPaused = true;
    }

    public static void resumePush(Context context, String category) {
        sPaused = false;
    }

    /** Posts a notification message with its title and description; a tap delivers it to the app's receiver as clicked. */
    static synchronized void postNotification(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFY_TAG, "Push", NotificationManager.IMPORTANCE_HIGH));
        }
        int id = ++sLastNotifyId;
        sNotifyIds.add(id);
        Intent tap = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        tap.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        tap.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, PushMessageReceiver.TYPE_NOTIFICATION_CLICKED);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFY_TAG)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, tap, PendingIntent.FLAG_UPDATE_CURRENT));
        manager.notify(NOTIFY_TAG, id, builder.build());
    }

    /** Removes the notification with this id from the status bar. */
    public static synchronized void clearNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null && sNotifyIds.remove(notifyId)) {
            manager.cancel(NOTIFY_TAG, notifyId);
        }
    }

    /** Removes every notification posted here. */
    public static synchronized void clearNotification(Context context) {
        for (Integer id : new ArrayList<>(sNotifyIds)) {
            clearNotification(context, id);
        }
    }

    public static synchronized List<String> getAllAlias(Context context) {
        return new ArrayList<>(sAliases);
    }

    public static synchronized List<String> getAllUserAccount(Context context) {
        return new ArrayList<>(sAccounts);
    }

    public static synchronized List<String> getAllTopic(Context context) {
        return new ArrayList<>(sTopics);
    }
}
