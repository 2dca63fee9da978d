/*
 * Carries one audio or video frame between the SDK and its callers as public fields that are
 * filled in and read directly, with no checks, plus a toString that prints every field.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWFrameInfo {
    public int  nType = 0; // 0, 未知；1，实时视频流；2，报警视频流；3，回放视频流
    public int   nFrameAV;// 0 -> I frame，1 -> P frame, 2 - >audio frame
    public int   nFrameType; // 1 -> h.264, 2-> h.265, 3 - > g.711, 5 -> g.729
    public int   nFrameNo;
    public long  nFrametime;

    public int nFrameWidth;
    public int nFrameHeight;
    public int nFrameRate;
    public int nFrameIdr;
    public int nFrameLevel;
    public int nFrameLen;
    /**
     * Null until a frame is attached; nFrameLen is a separate field, and nothing here keeps it
     * equal to mFrameData.length.
     */
    public byte[] mFrameData = null;

    public byte playbackSessID = 0;

    @Override
    public String toString() {
        // Prints the whole payload byte by byte, so a 10,000-byte frame yields 10,000 numbers; a
        // null payload prints as null.
        return "HWFrameInfo{" +
                "nType=" + nType +
                ", nFrameAV=" + nFrameAV +
                ", nFrameType=" + nFrameType +
                ", nFrameNo=" + nFrameNo +
                ", nFrametime=" + nFrametime +
                ", nFrameWidth=" + nFrameWidth +
                ", nFrameHeight=" + nFrameHeight +
                ", nFrameRate=" + nFrameRate +
                ", nFrameIdr=" + nFrameIdr +
                ", nFrameLevel=" + nFrameLevel +
                ", nFrameLen=" + nFrameLen +
                ", mFrameData=" + Arrays.toString(mFrameData) +
                ", playbackSessID=" + playbackSessID +
                '}';
    }
}
