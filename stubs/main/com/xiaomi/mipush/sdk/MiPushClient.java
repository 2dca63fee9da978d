package com.xiaomi.mipush.sdk;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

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
 * rest; PushMessageReceiver drops delivered messages while push is paused or not addressed to this id.
 */
public class MiPushClient {
    private static final Set<String> sAliases = new LinkedHashSet<>();
    private static final Set<String> sAccounts = new LinkedHashSet<>();
    private static final Set<String> sTopics = new LinkedHashSet<>();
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

    /** Removes the notification with this id from the status bar. */
    public static void clearNotification(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    /** This stand-in posts no notifications of its own, so there is nothing to clear. */
    public static void clearNotification(Context context) {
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
