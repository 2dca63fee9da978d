/*
 * Requests or releases transient audio focus on the music stream. The result reports whether the
 * system granted the request. The private constructor throws, so the class can only be used
 * statically.
 */
package com.weldarix.xinsiji.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class MediaUtils {
    private MediaUtils() {
        // no instance
        throw new UnsupportedOperationException("cannot be instantiated");
    }
    
    @TargetApi(Build.VERSION_CODES.FROYO)
    @SuppressWarnings("deprecation")
    public static boolean muteAudioFocus(Context context, boolean bMute) {
        boolean bool = false;

        AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (bMute) {
            // A null listener means this app gets no callbacks when focus changes later. Transient
            // gain asks the current holder to pause only for a while.
            int result = am.requestAudioFocus(null, AudioManager.STREAM_MUSIC,
            // Request transient focus
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);

            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bool = true;
            }
        } else {
            // Releases focus using the same null listener that was passed to the request.
            int result = am.abandonAudioFocus(null);
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                bool = true;
            }
        }
        // True only when the system answered AUDIOFOCUS_REQUEST_GRANTED.
        return bool;
    }
}
