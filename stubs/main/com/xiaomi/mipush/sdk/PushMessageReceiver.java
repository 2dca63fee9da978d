package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver. onReceive hands a delivered message to
 * the subclass: a MiPushMessage under EXTRA_MESSAGE goes to the callback named by
 * EXTRA_MESSAGE_TYPE (dropped while push is paused; a notification message is first posted by
 * MiPushClient, whose tap comes back here as clicked), a MiPushCommandMessage under EXTRA_COMMAND
 * goes to onReceiveRegisterResult (for "register") and onCommandResult. A message addressed (EXTRA_TARGET)
 * to another registration id is dropped.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "mipush_message";
    public static final String EXTRA_MESSAGE_TYPE = "mipush_message_type";
    public static final String EXTRA_COMMAND = "mipush_command";
    /** The registration id the push server addressed the message to. */
    public static final String EXTRA_TARGET = "mipush_target";
    public static final int TYPE_PASS_THROUGH = 0;
    public static final int TYPE_NOTIFICATION_ARRIVED = 1;
    public static final int TYPE_NOTIFICATION_CLICKED = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        Serializable command = intent.getSerializableExtra(EXTRA_COMMAND);
        if (command instanceof MiPushCommandMessage) {
            MiPushCommandMessage commandMessage = (MiPushCommandMessage) command;
            if ("register".equals(commandMessage.getCommand())) {
                onReceiveRegisterResult(context, commandMessage);
            }
            onCommandResult(context, commandMessage);
            return;
        }
        Serializable extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(extra instanceof MiPushMessage)) {
            return;
        }
        MiPushMessage message = (MiPushMessage) extra;
        String target = intent.getStringExtra(EXTRA_TARGET);
        if (target != null && !target.equals(MiPushClient.sRegId)) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_MESSAGE_TYPE, TYPE_PASS_THROUGH)) {
            case TYPE_NOTIFICATION_CLICKED:
                onNotificationMessageClicked(context, message);
                break;
            case TYPE_NOTIFICATION_ARRIVED:
                if (!MiPushClient.sPaused) {
                    MiPushClient.postNotification(context, message);
                    onNotificationMessageArrived(context, message);
                }
                break;
            default:
                if (!MiPushClient.sPaused) {
                    onReceivePassThroughMessage(context, message);
                }
                break;
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }
}
