/*
 * Saves and restores the music-stream volume through HWDevicesManager, so that media which was
 * muted becomes audible again. openMediaState changes nothing unless the current volume is 0.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.content.Context;
import android.media.AudioManager;

import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.utils.HWAppUtils;

public class HWMediaVoiceUtil {
    public static void openMediaState() {
        Context context = HWAppUtils.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        if (currentVolume != 0) return;
        int volume = HWDevicesManager.getInstance().getMediaVolume();
        if (volume == 0)
            volume = (int) (audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.5f);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                     volume,
                                     AudioManager.FLAG_SHOW_UI);
    }

    public static void saveMediaState() {
        Context context = HWAppUtils.getContext();
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The current volume is stored even when it is 0, which later makes openMediaState fall
        // back to half the maximum.
        HWDevicesManager.getInstance().setMediaVolume(volume);
    }
}
