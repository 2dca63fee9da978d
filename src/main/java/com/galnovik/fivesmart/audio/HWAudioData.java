package com.galnovik.fivesmart.audio;

/**
 * One encoded audio chunk: nCount valid bytes at the start of data.
 */
public class HWAudioData {
    public byte[] data;
    public int nCount;

    public HWAudioData(byte[] data, int nCount) {
        this.data = data;
        this.nCount = nCount;
    }
}
