/*
 * Registers one high-importance notification channel inside a channel group on API 26 and above,
 * and hands out notification ids from a process-wide counter. channelInit must run before
 * notifications are posted to CHANNEL_ID on those versions. Below API 26 it does nothing.
 */
package com.weldarix.xinsiji.utils;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationUtil {

    /**
     * These fields are public and not final, so changing them before channelInit changes the ids
     * and names that get registered.
     */
    public static String CHANNEL_GROUP_ID = "GROPU_ID";
    public static String CHANNEL_GROUP_NAME = "通知组";
    public static String CHANNEL_ID = "channel_id";
    public static String CHANNEL_NAME = "channel_name";

    /**
     * Starts at 1, and getAndIncrement returns 1, 2, 3 and so on, with no duplicates across
     * threads. The count restarts with each new process.
     */
    private static AtomicInteger notityID = new AtomicInteger(1);

    @TargetApi(Build.VERSION_CODES.O)
    public static void channelInit() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notifiManager = (NotificationManager) HWAppUtils.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // The group is created first so that the group id set on the channel below refers to
            // an existing group.
            notifiManager.createNotificationChannelGroup(
                    new NotificationChannelGroup(CHANNEL_GROUP_ID,
                            CHANNEL_GROUP_NAME));
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
                    NotificationManager.IMPORTANCE_HIGH);
            channel.setGroup(CHANNEL_GROUP_ID);
            //一些个性配置
            channel.setShowBadge(true); //是否在久按桌面图标时显示此渠道的通知
            channel.setBypassDnd(true); //设置绕过免打扰模式
            channel.canBypassDnd(); //查询是否可绕过免打扰模式
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);//通知显示的权限（收否在锁屏显示等)
            channel.setDescription("信息通知"); //渠道描述
            channel.setLightColor(Color.GREEN);
            // Replaces the CHANNEL_NAME given to the constructor, so the name users see is the one
            // set here.
            channel.setName("通知");
            channel.setShowBadge(true); //显示角标
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400}); //设置震动模式
            channel.enableVibration(true); //让手机震动
            // Repeat calls with the same CHANNEL_ID reuse the channel the system already holds.
            // Vibration and light changes made here do not reach a channel that already exists.
            notifiManager.createNotificationChannel(channel);
        }
    }

    public static int nextNotifyId(){
        return  notityID.getAndIncrement();
    }
}
