/*
 * Plays a live audio and video stream on a TextureView. Callers push frames into OnFrame, which
 * queues them under a lock on the class object. A background thread starts when the surface
 * becomes available, paces video frames and decodes them onto the Surface; audio is decoded from
 * G.711, played, and re-encoded to AAC for the muxer. Recording, screenshots and a once-per-second
 * stall watchdog depend on the same started, surface and first-I-frame flags. Events from the
 * worker threads reach the PlayCallBack through MyHandler.
 */
package com.weldarix.xinsiji.modules.device.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.audio.HWAudioTrack;
import com.galnovik.fivesmart.audio.HWMediaMuxer;
import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.codec.HWVDeCoderH264;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Function 设备播放view
 */

public class HWDevPlayView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Log tag constant.
     */
    private static final String TAG = "HWDevPlayView";

    /* 不旋转 */
    public static final int DISPLAY_MODE_NORMAL = 0;
    /* 竖版顺时针旋转90度 */
    public static final int DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR = 1;
    /* 竖版逆时针旋转90度 */
    public static final int DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR = 2;

    /**
     * Built in the constructor with the no-argument Handler constructor, so it posts to the Looper
     * of the thread that builds the view. The decode thread and the reconnect scheduler use it to
     * move PlayCallBack events onto that thread.
     */
    public MyHandler mHandler;
    /**
     * Message codes for MyHandler. Each is sent from the decoder callback, the decode thread, the
     * reconnect task or the record methods, and is matched in handleMessage.
     */
    private static final int PLAY_SUCCEED = 1000;
    private static final int PLAY_FAILED = 1001;
    private static final int RECORD_OK = 1002;
    private static final int RECORD_FAIL = 1003;
    private static final int RECORD_FINISH = 1004;
    private static final int REDUCE_FRAME_RATE = 1005;
    private static final int RESUME_FRAME_RATE = 1006;
    private static final int ON_RECONNECT = 1007;
    private static final int ON_STOP_RECONNECT = 1008;
    private static final int ON_RESOLUTION_CHANGED = 1009;
    private static final int SUPPORTED_SIZE_FAIL_REDUCE_FRAME_RATE = 1010;

    /**
     * Period, in seconds, of the reconnect task, so ReconnectRunnable.count roughly counts the
     * seconds since the last texture update.
     */
    private static final int CHECK_SURFACE_UPDATE_INTERVAL = 1;
    /* 重连最大次数 1秒检查一次surface，8次的间隔就是8秒断线 */
    private static final int RECONNECT_MAX_COUNT = 8;
    /* 断线后重连次数的递增间隔，倍数 */
    private static final int RECONNECT_INTERVAL = 8;

    /**
     * Kept for the toast in MyHandler's SUPPORTED_SIZE_FAIL_REDUCE_FRAME_RATE case.
     */
    private Context context;
    /**
     * Wraps the current SurfaceTexture. It is null between onSurfaceTextureDestroyed and the next
     * onSurfaceTextureAvailable, and the decoder is opened on it in decodeVideo.
     */
    private volatile Surface mSurface = null;
    /**
     * Loop condition of PlayRunnable; clearing it in onSurfaceTextureDestroyed ends the decode
     * thread.
     */
    private volatile boolean mSurfaceAvailable = false;
    /**
     * Set only by the PLAY_SUCCEED handler, which follows the decoder's onRenderStart. It is
     * cleared by Stop and by the reconnect task when no texture update has been seen for 8 ticks.
     */
    private volatile boolean isPlaying = false;
    /**
     * Gate for accepting frames in OnFrame, for decoding in PlayRunnable and for recording. Play
     * sets it after Stop has reset all stream state.
     */
    private volatile boolean isStarted = false;

    /**
     * Time and position of the last single tap, which onTouchEvent uses to spot a second tap.
     */
    private long clickTime = 0;
    private double clickX;
    private double clickY;
    private float viewWidth;
    private float viewHeight;

    /**
     * Cleared by AudioClose so decodeAudio no longer opens the track and dealG711Frame no longer
     * feeds it. AAC encoding for the muxer goes on either way.
     */
    private volatile boolean bAudioPlay = true;
    /**
     * Non-null while a decode thread has been started for the current surface;
     * onSurfaceTextureAvailable checks it so that only one thread is started per surface.
     */
    private volatile PlayRunnable mPlayRunnable = null;
    private HWCodeAudioG711 mHWCodeAudioG711 = null;
    private HWVDeCoderH264 mHWVDeCoderH264 = null;
    private HWAEnCoderAAC mHWAEnCoderAAC = null;
    private HWAudioTrack mHWAudioTrack = null;
    private HWMediaMuxer mHWMediaMuxer = null;
    /**
     * Opaque handles that this class only stores and returns through the getters and setters
     * below; -1 is the unset value.
     */
    private volatile long mRealContext = -1;
    private volatile long mRecordContext = -1;

    // 视频初始化数据
    private volatile int nWidth = -1;
    /**
     * Resolution last seen on a video frame. -1 forces decodeVideo to open the decoder on the
     * first frame. It also sizes the screenshot bitmap and is passed to the muxer.
     */
    private volatile int nHeight = -1;
    /**
     * Copies of the latest parameter-set frames. They are cleared by Stop, filled by dealSPSFrame,
     * dealPPSFrame and dealSEIFrame, and passed to the muxer when recording starts.
     */
    private volatile byte[] spsData = null;
    private volatile byte[] ppsData = null;
    private volatile byte[] seiData = null;
    /**
     * For H.265 streams, the seiData, spsData and ppsData bytes joined in that order, built when a
     * PPS frame arrives.
     */
    private volatile byte[] h265Data = null;

    // 音频初始化数据
    private volatile int mFrequency = -1;
    /**
     * Audio format from the last audio frame, taken from nFrameHeight, nFrameRate and nFrameIdr.
     * -1 after Stop, so the next audio frame always differs and reopens the track.
     */
    private volatile int mAudioChan = -1;
    private volatile int mSampBit = -1;

    // PTS
    private volatile int nFrameIdrNo = 0;
    /**
     * Counts video frames decoded while nFrameIdrNo is still 0; once past 300 each further frame
     * sends PLAY_FAILED. dealIFrame resets it.
     */
    private volatile int nFrameIdrCount = 0;
    /**
     * Timestamp of the last audio frame that was decoded; only a strictly later nFrametime is
     * decoded. Stop sets it to -1 so that a first frame at time 0 passes.
     */
    private volatile long lFrameAudio = 0;
    private volatile boolean bFrame = false;
    /**
     * Timestamp of the last frame accepted by OnFrame. Frames with an earlier nFrametime are
     * dropped. -1 after Stop accepts any non-negative time.
     */
    private volatile long thisFrameTime = -1L;
    // PTS
    private ArrayList<HWFrameInfo> mFrameList = new ArrayList<>();
    /**
     * Scratch list reused for each AAC encode; cleared before every call.
     */
    private ArrayList<HWAudioData> mDataList = new ArrayList<>();

    private String mRecordPath;
    private volatile PlayCallBack mCallBack = null;

    /**
     * Hysteresis flag for queue back-pressure: set when the queue reaches 1000 and
     * REDUCE_FRAME_RATE is sent, cleared when removeFrame sees 300 or fewer and sends
     * RESUME_FRAME_RATE.
     */
    private boolean bFrameReduce = false;
    /**
     * Ensures onSurfaceFirstUpdated fires once per Play. Decoded audio is also held back until it
     * is true.
     */
    private volatile boolean mOnSurfaceFirstUpdated = false;
    /**
     * Set by a size change and cleared at the end of the next texture update, so that one update
     * neither counts as the first frame nor resets the stall counter.
     */
    private volatile boolean mOnSurfaceTextureSizeChanged = false;
    /**
     * Tells the reconnect callbacks whether the picture had ever been shown. Set on the first
     * update and cleared when the surface is destroyed or PLAY_FAILED is handled.
     */
    private volatile boolean isSurfaceAlreadyUpdated = false;
    /**
     * Holds the scheduled reconnect Future under mTaskId; an entry there means the task is running
     * and makes startReconnectTask a no-op.
     */
    private ConcurrentHashMap<String, Future> mFutureMap = new ConcurrentHashMap<>();
    private ScheduledExecutorService mReconnectThreadPool;
    private ReconnectRunnable mReconnectRunnable;
    private String mTaskId = "reconnect";
    /**
     * Codec of the latest key frame: 1 when its nFrameType is 1 (parsed as H.265 NAL headers), 0
     * otherwise. It is read by dealPPSFrame and RecordPlay.
     */
    private volatile int frameType = 0;
    private String mDeviceTag;

    public void setPlayCallBack(PlayCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Convenience constructor with no XML attributes.
     */
    public HWDevPlayView(Context context) {
        this(context, null);
    }

    /**
     * Registers itself as the surface listener and creates the decoder, muxer and AAC encoder,
     * handing the encoder to the muxer. The G.711 codec and audio track come from GetInstance
     * calls.
     */
    public HWDevPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setSurfaceTextureListener(this);

        mHWCodeAudioG711 = HWCodeAudioG711.GetInstance();
        mHWAudioTrack = HWAudioTrack.GetInstance();
        mHWVDeCoderH264 = new HWVDeCoderH264();
        mHWMediaMuxer = new HWMediaMuxer();
        mHWAEnCoderAAC = new HWAEnCoderAAC();
        mHWMediaMuxer.mHWAEnCoderAAC = mHWAEnCoderAAC;

        mHandler = new MyHandler(this);
    }

    /**
     * Called when the texture is ready. Wraps it in a Surface, starts the decode thread if none is
     * running, and recreates the decoder if onSurfaceTextureDestroyed released it.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        mSurface = new Surface(surfaceTexture);
        mSurfaceAvailable = true;
        if (null == mPlayRunnable) {
            mPlayRunnable = new PlayRunnable();
            Thread mThread = new Thread(mPlayRunnable);
            mThread.start();
        }

        // A fresh decoder has never been opened, so the resolution is reset to -1; the next video
        // frame then differs in size and decodeVideo opens the decoder on the new Surface.
        if (mHWVDeCoderH264 == null) {
            mHWVDeCoderH264 = new HWVDeCoderH264();
            nWidth = -1;
            nHeight = -1;
        }
        // The decoder callbacks run on codec threads, so they only post messages: render start
        // becomes PLAY_SUCCEED, and a format change carries the new width and height as arg1 and
        // arg2.
        mHWVDeCoderH264.setCallback(new HWVDeCoderH264.Callback() {
            @Override
            public void onRenderStart() {
                if (null != mHandler) mHandler.sendEmptyMessage(PLAY_SUCCEED);
            }

            @Override
            public void onMediaFormatChanged(int width, int height) {
                if (null != mHandler)
                    mHandler.obtainMessage(ON_RESOLUTION_CHANGED, width, height).sendToTarget();
            }

            @Override
            public void getYuvImage(Image image) {
            }
        });
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {
        mOnSurfaceTextureSizeChanged = true;
    }

    /**
     * Stops playback and recording, ends the decode loop by clearing mSurfaceAvailable, shuts down
     * the reconnect scheduler and releases the decoder. Returning true tells TextureView to
     * release the SurfaceTexture itself.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        Stop();
        mSurfaceAvailable = false;
        mSurface = null;
        isSurfaceAlreadyUpdated = false;
        // 终结播放线程
        mPlayRunnable = null;
        if (mReconnectThreadPool != null) {
            mReconnectThreadPool.shutdownNow();
            mReconnectThreadPool = null;
        }

        mReconnectRunnable = null;
        if (mHWVDeCoderH264 != null) {
            mHWVDeCoderH264.release();
            mHWVDeCoderH264 = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        // frame ready notify
        if (isStarted && bFrame && !mOnSurfaceTextureSizeChanged && !mOnSurfaceFirstUpdated) {
            mOnSurfaceFirstUpdated = true;
            if (null != mCallBack) mCallBack.onSurfaceFirstUpdated();
            isSurfaceAlreadyUpdated = true;
        }

        //  update flags
        if (mReconnectRunnable != null && !mOnSurfaceTextureSizeChanged) {
            // If the watchdog had already counted a stall (8 or more ticks), the UI is told that
            // reconnection ended; in every case the count goes back to 0.
            if (mReconnectRunnable.isReconnectStarted() && null != mHandler)
                mHandler.sendEmptyMessage(ON_STOP_RECONNECT);
            mReconnectRunnable.reset();
        }

        // Consumed here, so only the one update that follows a resize is exempt.
        mOnSurfaceTextureSizeChanged = false;
    }

    public void SetRealContext(long mRealContext) {
        this.mRealContext = mRealContext;
    }

    public long GetRealContext() {
        return this.mRealContext;
    }

    public void SetRecordContext(long recordContext) {
        this.mRecordContext = recordContext;
    }

    public long GetRecordContext() {
        return this.mRecordContext;
    }

    public void setSurfaceAlreadyUpdated(boolean surfaceAlreadyUpdated) {
        this.isSurfaceAlreadyUpdated = surfaceAlreadyUpdated;
    }

    public int getFrequencyType() {
        return mFrequency;
    }

    public boolean isPlayStarted() {
        return isStarted;
    }

    public void setPlayStarted(boolean isStarted) {
        this.isStarted = isStarted;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    /**
     * Latest accepted frame timestamp divided by 1000. After Stop it is -1, and integer division
     * makes that 0.
     */
    public long getRecordTime() {
        return thisFrameTime / 1000L;
    }

    /**
     * Label put in brackets in front of log lines so that several views can be told apart.
     */
    public void setLogLabel(String deviceTag) {
        mDeviceTag = deviceTag;
    }

    private String getLogLabel() {
        return "[" + mDeviceTag + "]";
    }

    public void Play() {
        Play(true);
    }

    /**
     * Always resets state through Stop first. With callStop false the running reconnect task is
     * left in place, and startReconnectTask then finds it in mFutureMap and schedules nothing new.
     */
    public void Play(boolean callStop) {
        HWLogUtils.e("rec_speed" + getLogLabel() + "执行play()方法");
        HWLogUtils.e("rts_speed" + getLogLabel() + "执行play()方法");
        Stop(callStop);

        isStarted = true;
        AudioOpen();
        // 开始重连任务
        startReconnectTask();
    }

    public void Stop() {
        Stop(true);
    }

    /**
     * Records stop before any flag is reset so that RecordStop can still see an open muxer and
     * send RECORD_FINISH. Every stream value then goes back to its unset state, and the queue is
     * cleared.
     */
    public void Stop(boolean callStop) {
        RecordStop();
        isStarted = false;
        isPlaying = false;
        mOnSurfaceFirstUpdated = false;

        if (mHWVDeCoderH264 != null) {
            mHWVDeCoderH264.setRenderStarted(false);
        }
        // Makes OnFrame drop everything until the next video frame with nFrameIdr 1, so decoding
        // after a restart begins at a key frame or parameter set.
        isFirstKeyFrameFound = false;

        AudioClose();

        spsData = null;
        ppsData = null;
        seiData = null;

        mFrequency = -1;
        mAudioChan = -1;
        mSampBit = -1;

        // clean pts when stop
        nFrameIdrNo = 0;
        nFrameIdrCount = 0;
        lFrameAudio = -1L;
        bFrame = false;
        thisFrameTime = -1;

        // clean frame calculating
        mLastFrameId = -1;
        mLastFrameTime = -1;
        mLastLocalTime = -1;

        // 清空数据
        RemoveAllFrame();

        // With callStop false the watchdog keeps running and its count is not reset.
        if (callStop) stopReconnectTask();
    }

    public void AudioOpen() {
        bAudioPlay = true;
    }

    /**
     * Clearing bAudioPlay before closing the track keeps decodeAudio from reopening it.
     */
    public void AudioClose() {
        bAudioPlay = false;
        if (null != mHWAudioTrack) {
            mHWAudioTrack.Close();
        }
    }

    private volatile boolean isFirstKeyFrameFound;

    /**
     * Producer entry point, called from whatever thread delivers stream data. The lock is the
     * class object, so it is shared by every HWDevPlayView instance.
     */
    public void OnFrame(HWFrameInfo frameInfo) {
        synchronized (HWDevPlayView.class) {
            // The gate opens on the first video frame (nFrameAV 0, type 0 or 1) with nFrameIdr 1.
            // Until then audio and video frames alike are discarded.
            if (!isFirstKeyFrameFound
                    && frameInfo != null
                    && frameInfo.nFrameAV == 0
                    && (frameInfo.nFrameType == 0 || frameInfo.nFrameType == 1)
                    && frameInfo.nFrameIdr == 1) {
                isFirstKeyFrameFound = true;
            }
            if (isFirstKeyFrameFound) {
                // 播放状态检查
                if (isStarted
                        && null != frameInfo
                        && frameInfo.nFrameLen > 0
                        && frameInfo.nFrametime >= thisFrameTime) {
                    // Timestamps must not decrease. For example, after a frame at 5000 a frame at
                    // 4990 is dropped and one at 5000 is kept.
                    thisFrameTime = frameInfo.nFrametime;
                    if (null == mFrameList) mFrameList = new ArrayList<>();
                    mFrameList.add(frameInfo);
                    // Reaching 1000 queued frames asks the caller to lower the frame rate, once
                    // until removeFrame sees the queue drained to 300.
                    if (mFrameList.size() >= 1000 && !bFrameReduce) {
                        if (null != mHandler) mHandler.sendEmptyMessage(REDUCE_FRAME_RATE);
                        bFrameReduce = true;
                    }
                }
            }
        }
    }

    /**
     * Takes the oldest queued frame or returns null when empty, and sends RESUME_FRAME_RATE the
     * first time the queue is back at 300 or fewer after a reduce request.
     */
    private HWFrameInfo removeFrame() {
        synchronized (HWDevPlayView.class) {
            if (null != mFrameList && mFrameList.size() <= 300 && bFrameReduce) {
                if (null != mHandler) mHandler.sendEmptyMessage(RESUME_FRAME_RATE);
                bFrameReduce = false;
            }
            return null == mFrameList || mFrameList.size() == 0 ? null : mFrameList.remove(0);
        }
    }

    /**
     * Schedules ReconnectRunnable every CHECK_SURFACE_UPDATE_INTERVAL seconds with no initial
     * delay, reusing the scheduler and runnable if they exist. It does nothing while a Future is
     * registered.
     */
    private void startReconnectTask() {
        if (mFutureMap != null && mFutureMap.get(mTaskId) != null) return;
        if (mFutureMap == null) mFutureMap = new ConcurrentHashMap<>();
        if (mReconnectThreadPool == null)
            mReconnectThreadPool = Executors.newScheduledThreadPool(1);
        if (mReconnectRunnable == null)
            mReconnectRunnable = new ReconnectRunnable(mTaskId, mFutureMap);
        Future future = mReconnectThreadPool.scheduleAtFixedRate(
                mReconnectRunnable,
                0,
                CHECK_SURFACE_UPDATE_INTERVAL,
                TimeUnit.SECONDS
        );
        mFutureMap.put(mReconnectRunnable.getTaskId(), future);
    }

    /**
     * Cancels and unregisters the watchdog Future, zeroes its counters and always posts
     * ON_STOP_RECONNECT, even when nothing was scheduled.
     */
    private void stopReconnectTask() {
        if (null != mFutureMap && mFutureMap.get(mTaskId) != null) {
            Future future = mFutureMap.remove(mTaskId);
            if (future != null) future.cancel(true);
        }
        if (mReconnectRunnable != null) mReconnectRunnable.reset();
        if (null != mHandler) mHandler.sendEmptyMessage(ON_STOP_RECONNECT);
    }

    private void RemoveAllFrame() {
        synchronized (HWDevPlayView.class) {
            if (mFrameList.size() > 0)
                mFrameList.clear();
        }
    }

    /**
     * Unknown modes fall back to the unrotated transform.
     */
    public void setDisplayMode(int mode, float width, float height) {
        switch (mode) {
            case DISPLAY_MODE_NORMAL:
                setDisplayModeNormal();
                break;

            case DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR:
            case DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR:
                setDisplayModeFullLandCorridor(mode, width, height);
                break;

            default:
                setDisplayModeNormal();
                break;
        }
    }

    private void setDisplayModeNormal() {
        Matrix matrix = new Matrix();
        matrix.setRotate(0);
        setTransform(matrix);
    }

    /**
     * Swaps the aspect of the content and turns it by a quarter-turn around the view center. For a
     * 1080×1920 view, x is scaled by 1920/1080 ≈ 1.78 and y by 0.5625, and the ±90° rotation then
     * fills the view with the picture on its side.
     */
    private void setDisplayModeFullLandCorridor(int mode, float width, float height) {
        float centerX = width / 2f;
        float centerY = height / 2f;
        Matrix matrix = new Matrix();
        matrix.setScale(height / width, width / height, centerX, centerY);
        switch (mode) {
            case HWDevPlayView.DISPLAY_MODE_FULL_LAND_CLOCKWISE_CORRIDOR:
                matrix.postRotate(90, centerX, centerY);
                break;
            case HWDevPlayView.DISPLAY_MODE_FULL_LAND_ANTI_CLOCKWISE_CORRIDOR:
                matrix.postRotate(-90, centerX, centerY);
                break;
        }
        setTransform(matrix);
    }

    /**
     * The path is kept as well, for the RECORD_FINISH handler to check and store the file.
     */
    public void setRecordPath(String path) {
        mRecordPath = path;
        if (null != mHWMediaMuxer) {
            mHWMediaMuxer.setRecordPath(path);
        }
    }

    public void RecordPlay(boolean bAudioEnable) {
        RecordStop();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (null != mHWMediaMuxer && mSurfaceAvailable && isStarted && bFrame) {
                // H.265 passes the joined h265Data with no separate PPS and 0 as the fifth
                // argument. H.264 passes spsData, ppsData and mFrequency.
                boolean bRet = frameType == 1 ?
                        mHWMediaMuxer.Open(nWidth, nHeight, h265Data, null, 0, mAudioChan, bAudioEnable) :
                        mHWMediaMuxer.Open(nWidth, nHeight, spsData, ppsData, mFrequency, mAudioChan, bAudioEnable);
                if (bRet) {
                    if (null != mHandler) mHandler.sendEmptyMessage(RECORD_OK);
                } else {
                    if (null != mHandler) mHandler.sendEmptyMessage(RECORD_FAIL);
                }
            } else {
                if (null != mHandler) mHandler.sendEmptyMessage(RECORD_FAIL);
            }
        } else {
            if (null != mHandler) mHandler.sendEmptyMessage(RECORD_FAIL);
        }
    }

    public void RecordStop() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (null != mHWMediaMuxer) {
                // Read before Close, so RECORD_FINISH is sent only when a recording was actually
                // open.
                boolean bIsOpen = mHWMediaMuxer.bOpen;
                mHWMediaMuxer.Close();
                if (bIsOpen) {
                    if (null != mHandler) mHandler.sendEmptyMessage(RECORD_FINISH);
                }
            }
        }
    }

    /**
     * Grabs the current picture and writes it to disk on a new thread. callBack is called without
     * a null check, so it must not be null.
     */
    public void screenShot(final String filePath, final String fileName
            , final boolean compress , final HWFileCallBack callBack) {
        if (HWStringUtils.isEmpty(filePath) || HWStringUtils.isEmpty(fileName)) {
            callBack.error(HWAppUtils.getContext().getResources().getString(R.string.hw_device_record_video_path_null));
            return;
        }

        // Fails unless a frame has been decoded onto a live surface and the video size is known.
        if (!isStarted || !mSurfaceAvailable || !bFrame || nWidth <= 0 || nHeight <= 0) {
            callBack.error(HWAppUtils.getContext().getResources().getString(R.string.hw_device_record_video_not_open));
            return;
        }

        // The bitmap is sized to the stream resolution, not the view size.
        final Bitmap bitmap = getBitmap(nWidth, nHeight);

        new Thread(new Runnable() {
            @Override
            public void run() {
                HWFileUtil.saveBitmapToDisk(bitmap , filePath , fileName, compress, callBack);
            }
        }).start();
    }

    /**
     * Decode loop for one surface. While started it takes frames only when more than
     * MIN_FRAME_CACHE_SIZE are queued and loops straight back otherwise. While stopped it sleeps
     * 100 ms between checks.
     */
    private class PlayRunnable implements Runnable {

        @Override
        public void run() {
            while (mSurfaceAvailable) {
                if (isStarted) {
                    if (hasFrames()) {
                        doDecode();
                    }
                } else {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        HWLogUtils.e(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The size is read without the queue lock. Strictly more than 20 frames are needed, so the
     * last 20 of a stream stay queued until more arrive or Stop clears them.
     */
    private boolean hasFrames() {
        return mFrameList != null && mFrameList.size() > MIN_FRAME_CACHE_SIZE;
    }

    private void doDecode() {
        final HWFrameInfo frameInfo = removeFrame();
        // Video frames are paced before decoding; audio frames (nFrameAV 1) are decoded at once.
        // Any other frame is dropped.
        if (null != frameInfo)
            if (frameInfo.nFrameAV == 0
                    && (frameInfo.nFrameType == 0 || frameInfo.nFrameType == 1)) {
                doDelay(frameInfo);
                decodeVideo(frameInfo);
            } else if (frameInfo.nFrameAV == 1) {
                decodeAudio(frameInfo);
            }
    }

    private void decodeVideo(HWFrameInfo frameInfo) {
        if (frameInfo.nFrameWidth != nWidth || frameInfo.nFrameHeight != nHeight) {
            nWidth = frameInfo.nFrameWidth;
            nHeight = frameInfo.nFrameHeight;
            // The new size is stored even when the decoder cannot be reopened now; a frame of the
            // same size later will not reopen it.
            if (mHWVDeCoderH264 != null) {
                if (mSurfaceAvailable && isStarted) {
                    mHWVDeCoderH264.Close();
                    mHWVDeCoderH264.Open(nWidth, nHeight, mSurface, false, frameInfo.nFrameType);
                }
            }
            // On API 21 and higher a size the decoder reports as unsupported closes it and posts
            // SUPPORTED_SIZE_FAIL_REDUCE_FRAME_RATE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (!HWVDeCoderH264.isSupportedSize(frameInfo.nFrameType, frameInfo.nFrameWidth, frameInfo.nFrameHeight)) {
                    mHWVDeCoderH264.Close();
                    mHandler.sendEmptyMessage(SUPPORTED_SIZE_FAIL_REDUCE_FRAME_RATE);
                }
            }
        }

        if (frameInfo.nFrameIdr == 1) {
            if (frameInfo.nFrameType == 1) {
                this.frameType = 1;
                // Byte 4, the byte after a four-byte start code, is read as an H.265 NAL header,
                // whose type is bits 1–6. For example 0x40 gives 32, 0x42 gives 33, 0x44 gives 34
                // and 0x26 gives 19.
                int naluType = (frameInfo.mFrameData[4] & 0x7e) >> 1;
                switch (naluType) {
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                        dealIFrame(frameInfo);
                        break;

                    case 32:
                        dealSEIFrame(frameInfo);
                        break;

                    case 33:
                        dealSPSFrame(frameInfo);
                        break;

                    case 34:
                        dealPPSFrame(frameInfo);
                        break;

                    default:
                        dealOtherKeyFrame(frameInfo);
                        break;
                }
            } else {
                this.frameType = 0;
                int naluType = frameInfo.mFrameData[4] & 0x1f;
                switch (naluType) {
                    case 5:
                        dealIFrame(frameInfo);
                        break;

                    case 6:
                        dealSEIFrame(frameInfo);
                        break;

                    case 7:
                        dealSPSFrame(frameInfo);
                        break;

                    case 8:
                        dealPPSFrame(frameInfo);
                        break;

                    default:
                        dealOtherKeyFrame(frameInfo);
                        break;
                }
            }
        } else {
            dealPFrame(frameInfo);
        }

        if (nFrameIdrNo == 0) {
            nFrameIdrCount++;
            if (nFrameIdrCount > 300) {
                if (null != mHandler) mHandler.sendEmptyMessage(PLAY_FAILED);
            }
        }
    }

    /**
     * mHWVDeCoderH264 is null from onSurfaceTextureDestroyed until the next
     * onSurfaceTextureAvailable.
     */
    public void setIsErr(boolean isErr) {
        mHWVDeCoderH264.setIsErr(isErr);
    }
    /**
     * Starts a new P-frame chain at this frame's number, decodes it and marks bFrame. It also
     * hands the frame to the muxer both as the stored IDR and as a key-frame sample, and reports
     * its timestamp.
     */
    private void dealIFrame(HWFrameInfo frameInfo) {
        nFrameIdrNo = frameInfo.nFrameNo;
        nFrameIdrCount = 0;

        if (null != mHWVDeCoderH264 && isStarted) {

            mHWVDeCoderH264.onFrame
                    (frameInfo.mFrameData, frameInfo.nFrameLen
                            , frameInfo.nFrametime, mSurfaceAvailable);
            if (!bFrame) {
                bFrame = true;
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                ByteBuffer byteBuffer = ByteBuffer
                        .wrap(frameInfo.mFrameData);
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                info.offset = 0;
                info.size = frameInfo.nFrameLen;
                info.presentationTimeUs = frameInfo.nFrametime;
                // The key-frame flag lets the muxer's video track treat this sample as a sync
                // point.
                info.flags = MediaCodec.BUFFER_FLAG_KEY_FRAME;
                if (null != mHWMediaMuxer) {
                    mHWMediaMuxer.SetIdrFrame(frameInfo.mFrameData, frameInfo.nFrameLen, frameInfo.nFrametime);
                    mHWMediaMuxer.SetVideoIdr(true);
                    mHWMediaMuxer.onVideoTrack(byteBuffer, info);
                }
            }

            if (null != mCallBack) {
                mCallBack.onFrameTime(frameInfo.nFrametime);
            }
        }
    }

    /**
     * Copies the first nFrameLen bytes so the stored data does not depend on the frame's buffer,
     * then passes the frame to the decoder.
     */
    private void dealSEIFrame(HWFrameInfo frameInfo) {
        seiData = new byte[frameInfo.nFrameLen];
        System.arraycopy(frameInfo.mFrameData, 0, seiData, 0, frameInfo.nFrameLen);
        if (null != mHWVDeCoderH264 && isStarted) {
            mHWVDeCoderH264.onFrame(frameInfo.mFrameData,
                    frameInfo.nFrameLen, frameInfo.nFrametime, mSurfaceAvailable);
        }
    }

    private void dealSPSFrame(HWFrameInfo frameInfo) {
        spsData = new byte[frameInfo.nFrameLen];
        System.arraycopy(frameInfo.mFrameData, 0, spsData, 0, frameInfo.nFrameLen);
        if (null != mHWVDeCoderH264 && isStarted) {
            mHWVDeCoderH264.onFrame(frameInfo.mFrameData,
                    frameInfo.nFrameLen, frameInfo.nFrametime, mSurfaceAvailable);
        }
    }

    /**
     * Stores the PPS. For H.265 it also builds h265Data as seiData, spsData, ppsData in that
     * order, with any missing piece stored as an empty array. Example: lengths 24, 42 and 8 give
     * 74 bytes, with the SPS at offset 24 and the PPS at 66.
     */
    private void dealPPSFrame(HWFrameInfo frameInfo) {
        ppsData = new byte[frameInfo.nFrameLen];
        System.arraycopy(frameInfo.mFrameData, 0, ppsData, 0, frameInfo.nFrameLen);
        if (frameType == 1) {
            seiData = (null == seiData) ? new byte[]{} : seiData;
            spsData = (null == spsData) ? new byte[]{} : spsData;
            ppsData = (null == ppsData) ? new byte[]{} : ppsData;
            HWLogUtils.d("seiData:" + seiData.length
                    + "spsData:" + spsData.length
                    + "ppsData:" + ppsData.length);
            h265Data = new byte[seiData.length + spsData.length + ppsData.length];
            System.arraycopy(seiData, 0, h265Data, 0, seiData.length);
            System.arraycopy(spsData, 0, h265Data, seiData.length, spsData.length);
            System.arraycopy(ppsData, 0, h265Data, seiData.length + spsData.length, ppsData.length);
        }
        if (null != mHWVDeCoderH264 && isStarted) {
            mHWVDeCoderH264.onFrame(frameInfo.mFrameData,
                    frameInfo.nFrameLen, frameInfo.nFrametime, mSurfaceAvailable);
        }
    }

    /**
     * Key frames of other NAL types are not stored, only passed to the decoder.
     */
    private void dealOtherKeyFrame(HWFrameInfo frameInfo) {
        HWLogUtils.d(getLogLabel() + "其他帧，不处理");
        if (null != mHWVDeCoderH264 && isStarted) {
            mHWVDeCoderH264.onFrame(frameInfo.mFrameData,
                    frameInfo.nFrameLen, frameInfo.nFrametime, mSurfaceAvailable);
        }
    }

    private void dealPFrame(HWFrameInfo frameInfo) {
        if (nFrameIdrNo + 1 == frameInfo.nFrameNo) {
            nFrameIdrNo = frameInfo.nFrameNo;

            if (null != mHWVDeCoderH264 && isStarted && bFrame) {

                mHWVDeCoderH264.onFrame(frameInfo.mFrameData,
                        frameInfo.nFrameLen, frameInfo.nFrametime, mSurfaceAvailable);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    ByteBuffer byteBuffer = ByteBuffer
                            .wrap(frameInfo.mFrameData);
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.offset = 0;
                    info.size = frameInfo.nFrameLen;
                    info.presentationTimeUs = frameInfo.nFrametime;
                    // Flags 0 marks a non-key sample for the muxer.
                    info.flags = 0;
                    if (null != mHWMediaMuxer) {
                        mHWMediaMuxer.onVideoTrack(byteBuffer, info);
                    }
                }

                if (null != mCallBack) {
                    mCallBack.onFrameTime(frameInfo.nFrametime);
                }
            }
        }
    }

    /**
     * Audio frames reuse video fields: nFrameHeight is the sample rate, nFrameRate the channel
     * count and nFrameIdr the sample bits. Any change reopens the audio track; otherwise a closed
     * track is reopened while playing.
     */
    private void decodeAudio(HWFrameInfo frameInfo) {
        if (frameInfo.nFrameHeight != mFrequency
                || frameInfo.nFrameRate != mAudioChan
                || frameInfo.nFrameIdr != mSampBit) {
            mFrequency = frameInfo.nFrameHeight;
            mAudioChan = frameInfo.nFrameRate;
            mSampBit = frameInfo.nFrameIdr;
            if (null != mHWAudioTrack && bAudioPlay) {
                mHWAudioTrack.Close();
                if (isStarted) {
                    mHWAudioTrack.Open(mFrequency,
                            mAudioChan, mSampBit, frameInfo.nFrameLen);
                }
            }
        } else {
            if (null != mHWAudioTrack && isStarted && !mHWAudioTrack.bOpen && bAudioPlay) {
                mHWAudioTrack.Open(mFrequency,
                        mAudioChan, mSampBit, frameInfo.nFrameLen);
            }
        }

        // Only strictly later timestamps are decoded, and only after the first picture has
        // appeared, which holds sound back until video is on screen.
        if (lFrameAudio < frameInfo.nFrametime) {
            lFrameAudio = frameInfo.nFrametime;
            if (isStarted && mOnSurfaceFirstUpdated) {
                // Type 100 is decoded as G.711 A-law and 101 as μ-law; any other type is skipped.
                switch (frameInfo.nFrameType) {
                    case 100:
                        dealG711Frame(0, frameInfo);
                        break;
                    case 101:
                        dealG711Frame(1, frameInfo);
                        break;
                    default:
                }
            }
        }
    }

    private void dealG711Frame(int lawType, HWFrameInfo frameInfo) {
        //mDstData可以改为循环利用
        byte[] mDstData = new byte[frameInfo.nFrameLen * 2];
        // G.711 turns each input byte into one 16-bit sample, so the output buffer above is twice
        // the input length and the decoder returns the bytes written.
        int nDstDataSize = 0;
        if (lawType == 0) {
            nDstDataSize = mHWCodeAudioG711.g711a_Decode(frameInfo.mFrameData, mDstData, frameInfo.nFrameLen);
        } else {
            nDstDataSize = mHWCodeAudioG711.g711u_Decode(frameInfo.mFrameData, mDstData, frameInfo.nFrameLen);
        }

        //播放声音
        if (null != mHWAudioTrack && nDstDataSize > 0 && bAudioPlay && bFrame) {
            mHWAudioTrack.putData(mDstData, nDstDataSize);
        }

        //aac编码
        if (null != mHWAEnCoderAAC && nDstDataSize > 0) {
            mDataList.clear();
            // The encoder may add several AAC chunks to mDataList; a positive return means output
            // is ready.
            int nEncodeRet = mHWAEnCoderAAC.onFrame(mDstData, nDstDataSize
                    , frameInfo.nFrametime, mDataList);
            if (nEncodeRet > 0) {
                // Chunk sizes are summed, then the chunks are joined into one buffer. For example
                // chunks of 200 and 180 bytes give 380 bytes, with the second at offset 200.
                int nTotalLen = 0;
                for (int i = 0; i < mDataList.size(); i++) {
                    nTotalLen = nTotalLen + mDataList.get(i).nCount;
                }

                HWLogUtils.d(getLogLabel() + "AAC src = " + nDstDataSize);
                HWLogUtils.d(getLogLabel() + "AAC dst = " + nTotalLen);

                if (nTotalLen > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    byte[] mEncodeData = new byte[nTotalLen];
                    int nOffset = 0;
                    for (int i = 0; i < mDataList.size(); i++) {
                        System.arraycopy(mDataList.get(i).data, 0, mEncodeData, nOffset, mDataList.get(i).nCount);
                        nOffset = nOffset + mDataList.get(i).nCount;
                    }
                    ByteBuffer byteBuffer = ByteBuffer
                            .wrap(mEncodeData);
                    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                    info.offset = 0;
                    info.size = nTotalLen;
                    info.presentationTimeUs = frameInfo.nFrametime;
                    info.flags = 0;
                    if (null != mHWMediaMuxer) {
                        mHWMediaMuxer.onAudioTrack(byteBuffer, info);
                    }
                }
            }
        }
    }

    /**
     * Pacing state from the previous video frame: its number, stream time and System.nanoTime when
     * it was handled. Stop sets all three to -1.
     */
    private volatile int mLastFrameId = -1;
    private volatile long mLastFrameTime = -1;
    private volatile long mLastLocalTime = -1;

    /**
     * Sleeps before a video frame so that frames go out at roughly the rate their timestamps
     * imply. The less is queued, the closer the pace stays to the stream's own.
     */
    private void doDelay(HWFrameInfo frameInfo) {
        // Skipped for the first frame after Stop and whenever the previous frame number was 0 or
        // less.
        if (mLastFrameId > 0 && mLastFrameTime > 0) {
            int idDiff = frameInfo.nFrameNo - mLastFrameId;
            if (idDiff > 0) {
                int queueSize = mFrameList == null ? 0 : mFrameList.size();
                // Stream time delta per frame, times 1000, gives nanoseconds for microsecond
                // timestamps. Example: times 40,000 apart with idDiff 1 give 40,000,000.
                double frameInterval = (frameInfo.nFrametime - mLastFrameTime) * 1000f / idDiff;
                double localTimeDiff = (System.nanoTime() - mLastLocalTime);
                // Time still owed. If 10,000,000 ns have passed since the last frame, needDelta is
                // 30,000,000.
                double needDelta = frameInterval - localTimeDiff;
                if (needDelta > 0) {
                    double delay = 0;
                    // A short queue keeps 80% or 70% of the owed time, up to 15 queued frames 20%,
                    // and beyond that 1%, so a backlog drains quickly. With 8 queued, 30,000,000
                    // becomes 21,000,000 ns.
                    if (queueSize <= 5) {
                        delay = needDelta * 0.8;
                    }else if (queueSize <= 10) {
                        delay = needDelta * 0.7;
                    }else if (queueSize <= 15) {
                        delay = needDelta * 0.2;
                    }else {
                        // For doorbell devices a backlog above 200 frames is dropped outright, and
                        // the pacing timestamps are left unchanged.
                        HWBaseDeviceItem baseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                        if (HWDevicesManager.isDoorBellDevice(baseDeviceItem) && queueSize > 200) {
                            HWLogUtils.eT("数据太多，丢了");
                            RemoveAllFrame();
                            return;
                        }
                        delay = needDelta * 0.01;
                    }
                    // 延时过长时限制为50ms
                    if (delay > 100000000) delay = 50000000;
                    // Splits nanoseconds into the milliseconds and sub-millisecond nanoseconds
                    // that Thread.sleep takes: 21,000,000 becomes 21 ms and 0 ns.
                    long ms = (long) (delay / 1000000);
                    int ns = (int) (delay % 1000000);
                    ns = (ns < 0) ? 0 : ns;
                    ns = (ns > 999999) ? 999999 : ns;
                    try {
                        Thread.sleep(ms, ns);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Updated even when no sleep happened, so the next interval is measured from this frame.
        mLastFrameId = frameInfo.nFrameNo;
        mLastFrameTime = frameInfo.nFrametime;
        mLastLocalTime = System.nanoTime();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Cached for turning tap coordinates into percentages.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A second ACTION_DOWN within 400 ms of the last single tap, and less than 60 px further
        // right or down, counts as a double tap and sends a PTZ focus command.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 双击
                if (clickTime > System.currentTimeMillis() - 400
                        && (event.getY() - clickY) < 60
                        && (event.getX() - clickX) < 60) {
                    // 触发云台聚焦，xy分别表示屏幕坐标的x和y百分比,双击屏幕进行聚焦
                    // 比如双击屏幕的正中心，则XPercent=50,YPercent=50。
                    final byte[] values = {
                            (byte) (event.getX() / viewWidth * 100),
                            (byte) (event.getY() / viewHeight * 100)
                    };
                    // 触发按下逻辑
                    final HWBaseDeviceItem baseDeviceItem = HWDevicesManager
                            .getInstance().currentDeviceItem();
                    // 如果支持云台功能则启动云台
                    if (baseDeviceItem != null && HWDevicesManager.getInstance().isDeviceSupportPtzCtl(baseDeviceItem)) {
                        // Sends command 0x01 with the tap as x and y percentages of the view, for
                        // example 50 and 50 for a tap at (540, 960) in a 1080×1920 view. The
                        // result is ignored.
                        HWDevicesManager.getInstance().HwsdkDevUtFromClientToDev
                                ((byte) 0x01, values, new HWCallBack() {
                                    @Override
                                    public void callback(Object result, Object data) {
                                    }
                                });
                    }
                    // Leaving without updating clickTime keeps the first tap as the reference, so
                    // another tap within 400 ms of it also counts as a double tap.
                    break;
                }
                // 记录点击（点击生效）时间
                clickTime = System.currentTimeMillis();
                clickX = event.getX();
                clickY = event.getY();
                break;

            default:

        }
        return super.onTouchEvent(event);
    }

    /**
     * Number of frames kept queued before the decode thread starts taking them.
     */
    private static final int MIN_FRAME_CACHE_SIZE = 20;

    /**
     * Static, holding the view only weakly, so pending messages cannot keep a detached view alive;
     * messages that arrive after it is collected are ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<HWDevPlayView> mWeakReference;

        MyHandler(HWDevPlayView playView) {
            this.mWeakReference = new WeakReference<>(playView);
        }

        @Override
        public void handleMessage(Message msg) {
            HWDevPlayView playView = mWeakReference.get();
            if (null != playView) {
                switch (msg.what) {
                    case PLAY_SUCCEED:
                        playView.isPlaying = true;
                        if (null != playView.mCallBack) {
                            playView.mCallBack.onPlaySuc();
                            HWLogUtils.e("rts_speed" + playView.getLogLabel()
                                    + "=====================O(∩_∩)Oo。播放成功。oO(∩_∩)O=====================");
                            HWLogUtils.d("rec_speed" + playView.getLogLabel()
                                    + "=====================O(∩_∩)Oo。播放成功。oO(∩_∩)O=====================");
                        }
                        break;

                    case PLAY_FAILED:
                        // Stop(true) also cancels the reconnect watchdog before the caller is
                        // told.
                        playView.Stop();
                        playView.setSurfaceAlreadyUpdated(false);
                        if (null != playView.mCallBack) playView.mCallBack.onPlayFail();
                        break;

                    case RECORD_OK:
                        if (null != playView.mCallBack) playView.mCallBack.onRecordSuc();
                        break;

                    case RECORD_FAIL:
                        if (null != playView.mCallBack) playView.mCallBack.onRecordFail();
                        break;

                    // After the callback, a recording of 10 seconds or more is saved as an album
                    // entry, and a shorter one is deleted; for example 9,500 ms becomes 9 s and is
                    // deleted.
                    case RECORD_FINISH:
                        if (null != playView.mCallBack) playView.mCallBack.onRecordFinish();
                        // An array so the anonymous server-time callback can overwrite the local
                        // and UTC date strings. Both start as local-time values.
                        final String[] date = new String[]{"", ""};
                        String filePath = playView.mRecordPath;
                        File file = new File(filePath);
                        if (file.exists()) {
                            long fileTime = HWFileUtil.getVideoTimeMillis(filePath) / 1000;
                            // 满足10秒以上，则存卡
                            if (fileTime >= 10) {
                                int timeZone = HWDateUtil.getCurrentTimeZoneInt();
                                Long currentTime = System.currentTimeMillis();
                                date[0] = HWDateUtil.getFormatStringDateFromPath(currentTime);
                                date[1] = HWDateUtil.getFormatStringUTCDate(currentTime);
                                HWLogUtils.e("本地时间：" + date[0]);
                                HWAPIManeger.HwsdkMngGetServerTime(timeZone, new HWCallBack() {
                                    @Override
                                    public void callback(Object result, Object data) {
                                        // On success with a non-empty dateTime, the server time
                                        // replaces both entries, with dashes, spaces and colons
                                        // turned into underscores for the path form.
                                        if ("SUCCESS".equals(result) && null != data) {
                                            HWServerTime serverTime = (HWServerTime) data;
                                            if (!HWStringUtils.isEmpty((serverTime.dateTime))) {
                                                date[0] = serverTime.dateTime.replaceAll("-", "_")
                                                        .replaceAll(" ", "_").replaceAll(":", "_");
                                                date[1] = serverTime.dateTime;
                                                HWLogUtils.e("获取服务器时间：" + date[0]);
                                            }
                                        }
                                    }
                                });
                                // Saves the entry with date[1] as it stands when this line runs.
                                HWFileUtil.saveAlbumFileInfoToDB(1 , filePath ,fileTime ,date[1]);
                                HWUIUtils.showToast(playView.getContext(), R.string.hw_device_record_video_finish);
                            } else {
                                file.delete();
                                HWUIUtils.showToast(playView.getContext(), R.string.hw_device_record_video_finish_lt10s);
                            }
                        }
                        break;

                    case REDUCE_FRAME_RATE:
                        if (null != playView.mCallBack) playView.mCallBack.onReduceFrameRate();
                        break;

                    case RESUME_FRAME_RATE:
                        if (null != playView.mCallBack) playView.mCallBack.onResumeFrameRate();
                        break;

                    // Both reconnect events say whether the picture had been shown at least once
                    // since the surface was last reset.
                    case ON_RECONNECT:
                        if (null != playView.mCallBack) playView.mCallBack.onStartReconnect(playView.isSurfaceAlreadyUpdated);
                        break;

                    case ON_STOP_RECONNECT:
                        if (null != playView.mCallBack) playView.mCallBack.onStopReconnect(playView.isSurfaceAlreadyUpdated);
                        break;

                    // Width and height arrive in arg1 and arg2 from the decoder's
                    // onMediaFormatChanged.
                    case ON_RESOLUTION_CHANGED:
                        if (null != playView.mCallBack) playView.mCallBack.onResolutionChanged(msg.arg1, msg.arg2);
                        break;

                    case SUPPORTED_SIZE_FAIL_REDUCE_FRAME_RATE:
                        HWUIUtils.showToast(playView.context,R.string.hw_device_supported_size_fail);
                        if (null != playView.mCallBack) playView.mCallBack.onReduceFrameRate();
                        break;
                }
            }
        }
    }

    /**
     * Callbacks for the hosting screen. Those dispatched through MyHandler run on the handler's
     * thread. onSurfaceFirstUpdated is called directly from onSurfaceTextureUpdated, and
     * onFrameTime from the decode thread.
     */
    public interface PlayCallBack {

        void onPlaySuc();

        void onPlayFail();

        void onRecordSuc();

        void onRecordFail();

        void onRecordFinish();

        void onReduceFrameRate();

        void onResumeFrameRate();

        void onSurfaceFirstUpdated();

        void onSurfaceLastUpdated();

        void onStartReconnect(boolean playComplete);

        void onStopReconnect(boolean playComplete);

        void onFrameTime(long time);

        void onResolutionChanged(int width, int height);

        void onForceRequestIFrame();

        Long getRecordSeconds();

    }

    /**
     * Stall watchdog run every second by the scheduler. Each tick adds one to count, and each
     * texture update resets it through reset, so count roughly tracks the seconds since the last
     * picture.
     */
    private class ReconnectRunnable implements Runnable {

        private String taskId;

        /**
         * Ticks since the last reset, and how many whole 8-tick periods that makes.
         */
        private int count;
        private int reconnectCount;

        private ConcurrentHashMap<String, Future> futureMap;

        ReconnectRunnable(String taskId, ConcurrentHashMap<String, Future> futureMap) {
            this.taskId = taskId;
            this.futureMap = futureMap;
        }

        @Override
        public void run() {
            // 如果视频未更新，一次递+1
            count++;
            // Nothing happens for the first 7 ticks. From 8 on the stream is treated as stalled.
            if (count > RECONNECT_MAX_COUNT - 1) {
                // 一秒检查一次，每8次不更新认为断线
                reconnectCount = count / RECONNECT_MAX_COUNT;
                // count 8–71 gives reconnectCount 1–8: playback is marked stopped and ON_RECONNECT
                // goes out at each multiple of 8. At 72 ticks reconnectCount is 9, the task
                // cancels itself and posts PLAY_FAILED.
                if (reconnectCount > RECONNECT_MAX_COUNT) {
                    try {
                        // A missing map entry makes this throw; the catch absorbs it and the
                        // finally block still resets the counters.
                        futureMap.remove(taskId).cancel(true);
                        if (null != mHandler) mHandler.sendEmptyMessage(PLAY_FAILED);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        reset();
                    }
                } else {
                    // 每8次未收到新的纹理认为断线
                    isPlaying = false;
                    // Clearing render-started is paired with isPlaying false, presumably so that
                    // the decoder's next onRenderStart sends PLAY_SUCCEED again.
                    if (null != mHWVDeCoderH264) {
                        mHWVDeCoderH264.setRenderStarted(false);
                    }
                    // 执行重连动作
                    if (count % RECONNECT_MAX_COUNT == 0 && null != mHandler) {
                        mHandler.sendEmptyMessage(ON_RECONNECT);
                    }
                }
            }
        }

        /**
         * Called from onSurfaceTextureUpdated and stopReconnectTask, as well as from this task's
         * own failure path.
         */
        void reset() {
            count = 0;
            reconnectCount = 0;
        }

        String getTaskId() {
            return taskId;
        }

        /**
         * True once at least one 8-tick stall period has passed since the last reset.
         */
        boolean isReconnectStarted() {
            return reconnectCount > 0;
        }
    }
}
