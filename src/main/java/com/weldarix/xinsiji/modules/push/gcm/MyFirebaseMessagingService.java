/*
 * Receives Firebase Cloud Messaging callbacks and only logs them: each refreshed token, and the
 * data value under key "ke" of each incoming message, which logs as null when that key is absent.
 */
package com.weldarix.xinsiji.modules.push.gcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("GooglePush", "Refreshed token: " + token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String notifyMsg = remoteMessage.getData().get("ke");
        Log.i("GooglePush", "receive msg: " + notifyMsg);
    }
}
