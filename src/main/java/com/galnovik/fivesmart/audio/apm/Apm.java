package com.galnovik.fivesmart.audio.apm;

/**
 * Handle of the software audio processing engine. Capture and playback use the platform effects
 * (see HWAudioRecord) instead, so the handle holds nothing and close has nothing to release.
 */
public class Apm {

    public void close() {
    }
}
