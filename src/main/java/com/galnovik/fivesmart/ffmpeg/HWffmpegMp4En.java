/*
 * Loads three native libraries to parse recorded files and convert them to MP4. Frame data is
 * passed to a single static listener through the private onFrameDataCallBack method.
 */
package com.galnovik.fivesmart.ffmpeg;

public class HWffmpegMp4En {

    /**
     * Static, so one listener is shared by every instance, and each call to setFrameDataListener
     * replaces the previous one.
     */
    private static FrameDataCallBack mOnFrameDataCB;

    /*
     *用于接收回调数据
     */
    private int onFrameDataCallBack(int channelId, byte[] buf, int size, long pts) {
        // The local copy means the null check and the call see the same listener even if another
        // thread changes the field in between.
        FrameDataCallBack callBack = mOnFrameDataCB;
        if (callBack != null) {
            callBack.onFrameDataCB(channelId, buf, size, pts);
        }
        // Returns 0 whether or not a listener was set.
        return 0;
    }

    public static void setFrameDataListener(FrameDataCallBack onFrameDataCallBack) {
        mOnFrameDataCB = onFrameDataCallBack;
    }

    public native int parserDat(String path);

    public native int turnFileToMp4(String datPath, String path);

    static {
        System.loadLibrary("ffmpegmp4");
        System.loadLibrary("ijkffmpeg");
        System.loadLibrary("datParser");
    }

    /*
     *录像数据的回调
     */
    public interface FrameDataCallBack {
        void onFrameDataCB(int eAVDataType, byte[] buf, int size, long pts);
    }
}
