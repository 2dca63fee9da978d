/*
 * Java side of a native video decoder whose library is loaded once, when the class is first
 * initialized. H265Open takes a frame size, an alpha value and an Android Surface, and per its doc
 * returns 0 on success; H265IsOpen, H265Close and H265Decode also run in native code. Listeners
 * implement CallBack and are stored through setCallBack or handed to native code through
 * SetCallBack.
 */
package com.galnovik.fivesmart.ffmpeg;

import android.util.Log;
import android.view.Surface;

public class HWffmpegH265De {

    static {
        // Runs once per class loader before any native method can be bound; if the library is
        // missing, class initialization fails with UnsatisfiedLinkError.
        System.loadLibrary("ffmpegh265");
    }

    /**
     * @return 0 open success.
     * @brief 视频播放器打开
     */
    public native int H265Open(int nWidth, int nHeight, int nAlpha, Surface mSurface);

    /**
     * @return 播放器状态
     */
    public native int H265IsOpen();

    /**
     * @return 关闭播放器
     */
    public native int H265Close();

    /**
     * @return 视频播放解码数据
     */
    public native int H265Decode(byte[] data, int dataLen);

    private final Object mLock = new Object();
    private volatile boolean bOpen;
    private volatile int width;
    private volatile int height;
    private volatile boolean isRenderStarted = false;

    /**
     * Format changes report a width and height, and render start reports nothing.
     */
    public interface CallBack {
        void onMediaFormatChanged(int width, int height);

        void onRenderStart();
    }

    private CallBack mCallBack;

    /**
     * Stores the listener only in the Java field and writes an error-level log line; the native
     * SetCallBack is a separate call.
     */
    public void setCallBack(CallBack callBack) {
        Log.e("TTTT","设置callback!");
        mCallBack = callBack;
    }

    public native void SetCallBack(CallBack callBack);
}
