package com.weldarix.xinsiji.modules.permission;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.galnovik.fivesmart.audio.HWAudioRecord;

/**
 * Phone-specific answers: where permissions are set by hand, and whether the phone can talk and
 * listen at once.
 */
public class AndroidROMAdapter {

    /**
     * Opens this app's page in the system settings, or the settings home when that page is missing.
     */
    public static void gotoSetPermission(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Full-duplex intercom needs the phone's echo canceller, else the speaker feeds the microphone.
     */
    public static boolean isDeviceSupportFullDuplexVoiceIntercom() {
        return HWAudioRecord.isCurrentDeviceSupportAEC();
    }
}
