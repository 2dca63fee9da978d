/*
 * Plays a short sound from a raw resource through one reusable MediaPlayer on the music stream, at
 * half volume. The constructor loads and prepares the player. playBeepSound repeats that setup
 * only when an earlier load left no player, and then starts it. The completion listener rewinds
 * after each play, so the next start plays from the beginning. isPlayBeep lets callers check
 * first, using the current device's audio flag and the phone's ringer mode.
 */
package com.weldarix.xinsiji.modules.device.doorbell.widget;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;

import java.io.IOException;

public class HWBeepPlayer {

    private final float BEEP_VOLUME = 0.5f;       //哔哔声的音量
    private Activity mContext;
    private MediaPlayer mediaPlayer;

    public HWBeepPlayer(Activity context) {
        mContext = context;
        initBeepSound();
    }

    /**
     * 初始化哔哔声
     */
    private void initBeepSound() {
        // Runs only while no player exists, so the repeated call from playBeepSound keeps a
        // prepared player; after a failed load the field is null again and the whole setup is
        // retried.
        if (mediaPlayer == null) {
            // Makes the activity's hardware volume keys adjust the music stream, the same stream
            // the player is set to.
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(
                    R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                // Prepares synchronously so start can be called at once; an IOException from
                // setDataSource or prepare leaves mediaPlayer null, and playBeepSound then plays
                // nothing.
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }


        }
    }

    /**
     * True only when the current device's audio is marked opened and the ringer mode is normal;
     * silent or vibrate mode gives false.
     */
    public boolean isPlayBeep() {
        boolean isOpened = HWDevicesManager.getInstance().getDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem());
        if(!isOpened){
            return false;
        }else{
            AudioManager audioService = (AudioManager) mContext.getSystemService(mContext.AUDIO_SERVICE);
            if (audioService.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                return true;
            } else {
                return false;
            }
        }
    }


    /**
     * The completion listener has already rewound to 0, so each call replays the whole sound.
     */
    public void playBeepSound() {
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
