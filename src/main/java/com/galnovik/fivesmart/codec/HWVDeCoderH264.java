/*
 * Decodes an H.264 or HEVC stream of start-code-prefixed NAL units with Android MediaCodec, either
 * rendering to a Surface or configured for flexible YUV output. Open creates or reuses the codec
 * and starts it. Callers then push frames through the byte-array onFrame, which blocks for an
 * input buffer, flags it from the NAL header, and lazily starts a DecoderThread to drain output.
 * That thread holds back a few output buffers, renders the oldest, and reports through Callback.
 * Frames can instead be queued as HWFrameInfo objects for getFrame consumers. Close stops the
 * codec but keeps it for the next Open, while release frees it.
 */
package com.galnovik.fivesmart.codec;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Size;
import android.view.Surface;

import androidx.annotation.RequiresApi;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * H264/H265 视频解码
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class HWVDeCoderH264 {


    private static final String TAG = "HWVDeCoderH264";

    /**
     * Kept across Close so Open can reconfigure the same stopped instance; only release, or a MIME
     * mismatch found in Open, frees it and sets it to null.
     */
    private volatile MediaCodec mMediaDeCodec = null;
    /**
     * Output-draining runnable, created by the byte-array onFrame while rendering has not started,
     * then told to stop and dropped by Close.
     */
    private volatile DecoderThread decoderThread;

    /**
     * Serialises Open, release and both onFrame methods; the byte-array onFrame holds it during
     * its blocking input dequeue, so the others wait until that returns.
     */
    private final Object mLock = new Object();
    /**
     * Set only after start succeeds in Open and cleared in Close before stop, so the drain loop's
     * checks skip dequeuing once it turns false.
     */
    private volatile boolean bOpen;

    /**
     * Guards the once-only onRenderStart call; while it is true, onFrame also does not start a
     * drain thread. Close resets it to false.
     */
    private volatile boolean isRenderStarted = false;

    /**
     * FIFO of frames added by onFrame(HWFrameInfo), created on first use; getFrame removes from
     * index 0.
     */
    private ArrayList<HWFrameInfo> mHWFrameInfos;

    private Callback mCallback;
    private Surface mSurface;
    private HWFrameDataUtil mHWH264DataUtil;

    /**
     * Turns true after DecoderThread first releases a buffer for rendering; Close does not reset
     * it.
     */
    private volatile boolean isOnRenderStart=false;
    /**
     * When true, Open configures without a surface and DecoderThread never fires onRenderStart.
     */
    private boolean isUseYuv;
    /**
     * 1 selects HEVC; any other value selects H.264 in Open and in the byte-array onFrame, while
     * the asynchronous input callback parses only 0 (H.264) and 1 (HEVC).
     */
    private int type;
    /**
     * Set when dequeueInputBuffer throws; only setIsErr clears it.
     */
    private boolean isErr=false;
    private String mLogTag;
    /**
     * Wall-clock time of the first render, used by sleep as the zero point for presentation
     * timestamps.
     */
    private long startMS;

    /**
     * Indices of decoded output buffers held back before rendering; DecoderThread and Close both
     * touch it under its own monitor.
     */
    private ArrayList<Integer> outputBufferList=new ArrayList<>();
    /**
     * Hold-back depth: once this many indices are held the oldest is rendered, so with 5 the
     * display trails decoding by four frames.
     */
    private int OUT_PUT_BUFFER_SIZE=5;

    /**
     * Returns true only when this call configured and started the codec. If already open it
     * returns false without touching the codec, though surface, YUV flag and type are still
     * overwritten. Any exception from creation, configure or start is logged and yields false with
     * bOpen left false.
     */
    @SuppressLint("InlinedApi")
    public boolean Open(int width, int height, Surface surface, boolean isYuv, int type) {
        synchronized (mLock) {
            long startTime = System.currentTimeMillis();
            this.mSurface=surface;
            this.isUseYuv=isYuv;
            this.type=type;
            boolean result=false;
            // Type 1 maps to video/hevc; every other value stays video/avc.
            String videoType= MediaFormat.MIMETYPE_VIDEO_AVC;
            if(type==1){
                videoType=MediaFormat.MIMETYPE_VIDEO_HEVC;
            }
            if (!bOpen) {
                try {
                    // A codec is only created when none is held. After Close, the stopped instance
                    // is configured again rather than recreated, unless it lacks the requested type.
                    if (mMediaDeCodec != null && !Arrays.asList(mMediaDeCodec.getCodecInfo().getSupportedTypes()).contains(videoType)) {
                        mMediaDeCodec.release();
                        mMediaDeCodec = null;
                    }
                    if (mMediaDeCodec == null) {
                        mMediaDeCodec = MediaCodec.createDecoderByType(videoType);
                    }
                    if (mMediaDeCodec != null) {
                        MediaFormat mediaFormat = MediaFormat.createVideoFormat(videoType,
                                width, height);
                        if (mediaFormat != null) {
                            // In YUV mode no surface is attached and flexible YUV 4:2:0 output is
                            // requested.
                            if(isYuv){
                                mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                                        MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
                                mMediaDeCodec.configure(mediaFormat, null, null, 0);
                            }else {
                                mMediaDeCodec.configure(mediaFormat, surface, null, 0);
                            }
                            // bOpen and the result are set only after start returns, so a failure
                            // at any earlier step leaves the decoder closed.
                            mMediaDeCodec.start();
                            bOpen = true;
                            result = true;
                            HWLog.i("启动H264解码成功");
                        }
                    }
                } catch (Exception e) {
                    HWLog.e("rts_speed" + mLogTag +"Open e==" + e.getMessage());
                    HWLog.e("rec_speed" + mLogTag +"Open e==" + e.getMessage());
                    e.printStackTrace();
                    if(e.getMessage()!=null){
                        HWLog.e(e.getMessage());
                    }
                } finally {
                    HWLog.d("rts_speed" + mLogTag + "打开H264解码器耗时" + (System.currentTimeMillis() - startTime));
                    HWLog.d("rec_speed" + mLogTag + "打开H264解码器耗时" + (System.currentTimeMillis() - startTime));
                }
            }
            return result;
        }
    }

    /**
     * 判断设备是否有支持该编码类型（H264/H265）的解码器
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static Boolean isSupportedSize(int type, int width, int height) {
        // Uses the same type mapping as Open: 1 means HEVC, anything else AVC.
        String videoType=MediaFormat.MIMETYPE_VIDEO_AVC;
        if(type==1){
            videoType=MediaFormat.MIMETYPE_VIDEO_HEVC;
        }

        String selectedDecoderName = null;
        // The requested size is the starting bar, so a decoder is picked only when its maximum
        // area is at least as large. For 1920×1080 (2,073,600), a 1920×1088 maximum (2,088,960)
        // qualifies, and so does an exact 1920×1080 one. Only area is compared, not each side.
        Size selectedDecoderMaxSize = new Size(width, height);

        // Each decoder's maximum comes from the upper bounds of its supported width and height
        // ranges, taken separately.
        for (int i = 0, numCodecs = MediaCodecList.getCodecCount(); i < numCodecs; ++i) {
            MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
            // 过滤 encoder
            if (codecInfo.isEncoder()) {
                continue;
            }

            // 过滤不支持该类型的解码器
            String[] types = codecInfo.getSupportedTypes();
            for (String supportedType : types) {
                if (supportedType.equalsIgnoreCase(videoType)) {
                    // 获得该解码器支持的最大 Size
                    MediaCodecInfo.CodecCapabilities codecCapabilities = codecInfo.getCapabilitiesForType(videoType);
                    MediaCodecInfo.VideoCapabilities codecVideoCapabilities = codecCapabilities.getVideoCapabilities();
                    int maxWidth = codecVideoCapabilities.getSupportedWidths().getUpper();
                    int maxHeight = codecVideoCapabilities.getSupportedHeights().getUpper();
                    Size decoderMaxSize = new Size(maxWidth, maxHeight);
                    HWLog.d("HEVC decoder=\"" + codecInfo.getName() + "\""
                                    + " supported-size=" + decoderMaxSize
                                    + " color-formats=" + Arrays.toString(codecCapabilities.colorFormats));

                    // 高度 * 宽度，找出乘积最大的
                    if (selectedDecoderMaxSize.getWidth() * selectedDecoderMaxSize.getHeight()
                            <= decoderMaxSize.getWidth() * decoderMaxSize.getHeight()) {
                        // The bar rises to each accepted decoder's maximum, so later decoders must
                        // match or beat the best so far; the final log names the largest-area
                        // decoder, the last one on ties.
                        selectedDecoderName = codecInfo.getName();
                        selectedDecoderMaxSize = decoderMaxSize;
                    }
                }
            }
        }
        // Returns true only when some decoder for this MIME type reached the requested area.
        if(selectedDecoderName==null){
            return false;
        }
        HWLog.d("HEVC decoder=\"" + selectedDecoderName + "\""
                + " supported-size=" + selectedDecoderMaxSize);
        return true;
    }

    /**
     * Constructing it installs the asynchronous callback through decodeAsync on the constructing
     * thread; run is not overridden, so starting the thread does nothing further.
     */
    private class DecodeThread extends Thread{
        public DecodeThread(){
            decodeAsync();
        }
    }

    /**
     * Switches the codec to callback mode: input slots are filled from the getFrame queue and each
     * output is released at once with no hold-back. mMediaDeCodec must be non-null when this runs.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void decodeAsync() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaDeCodec.setCallback(new MediaCodec.Callback() {
                @Override
                public void onInputBufferAvailable(MediaCodec codec, int index) {
                    HWLog.e("rts_speed" + mLogTag+ "==========onInputBufferAvailable==========");
                    // Pulls the oldest queued frame; getFrame gives null when the list is absent
                    // or empty, and then nothing is queued for this index.
                    HWFrameInfo frame = getFrame();
                    if (null != frame) {
                        byte[] frameData = frame.mFrameData;
                        if (frameData != null && frameData.length > 0 && index >= 0) {
                            ByteBuffer buffer = codec.getInputBuffer(index);
                            if (buffer != null) {
                                buffer.clear();
                                buffer.put(frameData, 0, frameData.length);
                                if(type==1) {
                                    // HEVC NAL 类型
                                    int nalType = (frameData[4] & 0x7E) >> 1;
                                    switch (nalType) {
                                        case 17:
                                        case 18:
                                        case 19:
                                        case 20:
                                        case 21:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                            break;
                                        case 32:
                                        case 33:
                                        case 34:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                            break;
                                        default:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    0);
                                            break;
                                    }
                                }else if(type==0){
                                    // H264 NAL 类型
                                    int nalType = frameData[4] & 0x1f;
                                    switch (nalType) {
                                        case 5:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                            break;
                                        case 7:
                                        case 8:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                            break;
                                        default:
                                            codec.queueInputBuffer(index, 0, frameData.length,
                                                    frame.nFrametime,
                                                    0);
                                            break;
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
                    HWLog.e("rts_speed" + mLogTag + "==========onOutputBufferAvailable==========");
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        info.size = 0;
                    }
                    // Renders only when a surface is set and still valid; otherwise the buffer is
                    // just handed back to the codec.
                    codec.releaseOutputBuffer(index,mSurface != null && mSurface.isValid());
                    // The first output after Open, or after setRenderStarted(false), fires
                    // onRenderStart once; unlike DecoderThread there is no YUV check here.
                    if (!isRenderStarted && mCallback != null) {
                        isRenderStarted = true;
                        mCallback.onRenderStart();
                        HWLog.d("rts_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                        HWLog.d("rec_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                    }
                }

                @Override
                public void onError(MediaCodec codec, MediaCodec.CodecException e) {
                    // Errors are only logged; the codec and bOpen are left unchanged.
                    HWLog.e("rts_speed" + mLogTag + "==========onError==========");
                }

                @Override
                public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
                    HWLog.e("rts_speed" + mLogTag + "==========onOutputFormatChanged==========");
                    // Reads the codec's current output format instead of the format argument, then
                    // reports its width and height.
                    MediaFormat outputFormat = mMediaDeCodec.getOutputFormat();
                    int outWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                    int outHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);

                    HWLog.d("rts_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + outWidth + ", " + outHeight + ")");
                    HWLog.d("rec_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + outWidth + ", " + outHeight + ")");
                    if (mCallback != null) {
                        mCallback.onMediaFormatChanged(outWidth, outHeight);
                    }
                }
            });
        }
    }

    /**
     * 关闭释放
     */
    public void release() {
        // Close runs first so the drain loop is signalled and the codec stopped; then, under
        // mLock, the codec is released and the callback dropped, so a later Open must create a new
        // codec.
        long startTime = System.currentTimeMillis();
        Close();
        synchronized (mLock) {
            if (mMediaDeCodec != null) {
                mMediaDeCodec.release();
                mMediaDeCodec = null;
            }

            if (null != mCallback) {
                mCallback = null;
            }
            HWLog.i("释放H264解码成功");
            HWLog.d("rts_speed" + mLogTag + "释放H264解码器耗时" + (System.currentTimeMillis() - startTime));
            HWLog.d("rec_speed" + mLogTag + "释放H264解码器耗时" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Does nothing when not open, and does not take mLock. Order: the render flag is reset and
     * held output indices dropped, the drain loop is told to stop, then bOpen is cleared before
     * stop. The codec object is kept for reuse by Open.
     */
    public void Close() {
        if (bOpen) {
            long startTime = System.currentTimeMillis();
            try {
                isRenderStarted = false;
                if (decoderThread!=null) {
                    synchronized (outputBufferList) {
                        outputBufferList.clear();
                    }
                    // close only sets the loop's exit flag and does not wait for the thread to
                    // end.
                    decoderThread.close();
                    decoderThread=null;
                }

                if (mMediaDeCodec != null) {
                    if (bOpen) {
                        bOpen = false;
                        mMediaDeCodec.stop();
                    }
                    HWLog.i("关闭H264解码成功");
                } else {
                    bOpen = false;
                }
            } catch (Exception e) {
                HWLog.e("rts_speed" + mLogTag +"Close e==" + e.getMessage());
                HWLog.e("rec_speed" + mLogTag +"Close e==" + e.getMessage());
                e.printStackTrace();
                if(e.getMessage()!=null){
                    HWLog.e(e.getMessage());
                }
            } finally {
                HWLog.d("rts_speed" + mLogTag + "关闭H264解码器耗时" + (System.currentTimeMillis() - startTime));
                HWLog.d("rec_speed" + mLogTag + "关闭H264解码器耗时" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Only queues the frame for getFrame consumers, the asynchronous callback or DecodeRunnable;
     * it never feeds the codec directly. Null frames are queued as well.
     */
    public void onFrame(HWFrameInfo frame){
        synchronized (mLock) {
            if(mHWFrameInfos==null){
                mHWFrameInfos=new ArrayList<>();
            }
            mHWFrameInfos.add(frame);
        }
    }

    /**
     * Takes no lock; removes and returns the oldest queued frame, or null when the list is absent
     * or empty.
     */
    private HWFrameInfo getFrame() {
        if (null == mHWFrameInfos || mHWFrameInfos.size() == 0) {
            return null;
        }
        return mHWFrameInfos.remove(0);
    }

    /**
     * Synchronous feed path that does nothing unless the codec exists, is open and data is
     * non-null. It copies length bytes, so length must not exceed data.length or the input
     * buffer's capacity. Exceptions from buffer access or queueing are logged and swallowed.
     */
    @SuppressLint({"InlinedApi", "NewApi"})
    public void onFrame(byte[] data, int length, long pts,boolean isValid) {
        synchronized (mLock) {
            if (null != mMediaDeCodec && bOpen && null != data) {
                saveFrames(data);
                try {
                    // 使用同步的方式，如果数据发送不过来会一直阻塞
                    int inputIndex;
                    try {
                        // Timeout -1 waits without limit while mLock is held; a throw here sets
                        // isErr and the frame is skipped.
                        inputIndex = mMediaDeCodec.dequeueInputBuffer(-1);
                    } catch (Exception e) {
                        isErr=true;
                        inputIndex = -1;
                    }
                    if (inputIndex >= 0) {
                        ByteBuffer frameBuffer = null;
                        // Before Lollipop the input buffer comes from the array of
                        // getInputBuffers; from Lollipop on, getInputBuffer(index) returns it
                        // directly.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            ByteBuffer[] inputBuffers = mMediaDeCodec.getInputBuffers();
                            frameBuffer = inputBuffers[inputIndex];
                        } else {
                            frameBuffer = mMediaDeCodec.getInputBuffer(inputIndex);
                        }

                        if (null != frameBuffer) {
                            frameBuffer.clear();
                            frameBuffer.put(data, 0, length);
                            // Byte 4 is read as the NAL header, so data must hold at least five
                            // bytes and start with a four-byte start code. Type 1 is parsed as
                            // HEVC and any other type as H.264.
                            if(type==1) {
                                // HEVC NAL 类型
                                int nalType = (data[4] & 0x7E) >> 1;
                                switch (nalType) {
                                    case 17:
                                    case 18:
                                    case 19:
                                    case 20:
                                    case 21:
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        } else {
                                            mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        }
                                        break;
                                    case 32:
                                    case 33:
                                    case 34:
                                        mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        break;
                                    default:
                                        mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, 0);
                                        break;
                                }
                            }else{
                                // H264 NAL 类型
                                int nalType = data[4] & 0x1f;
                                switch (nalType) {
                                    case 5:
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                            mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        } else {
                                            mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_KEY_FRAME);
                                        }
                                        break;
                                    case 7:
                                    case 8:
                                        mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
                                        break;
                                    default:
                                        mMediaDeCodec.queueInputBuffer(inputIndex, 0, length, pts, 0);
                                        break;
                                }
                            }
                        }

                        // Runs whenever an input buffer was dequeued, even if nothing was copied;
                        // since Close nulls decoderThread, the first such frame after each Open
                        // starts a new drain thread.
                        if (!isRenderStarted) {
                            if(decoderThread==null) {
                                decoderThread=new DecoderThread();
                                new Thread(decoderThread).start();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(e.getMessage()!=null){
                        HWLog.e(e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Polling drain loop started by onFrame: it dequeues output with a zero timeout, holds indices
     * in outputBufferList, renders the oldest once OUT_PUT_BUFFER_SIZE are held, and runs until
     * close sets eosReceived.
     */
    class DecoderThread implements Runnable {
        private static final String TAG = "HWVDeCoderH264";
        private boolean eosReceived;

        @Override
        public void run() {

            while (!eosReceived) {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                // Starts at 0 and is overwritten only while open; when closed, the bOpen test
                // below routes it to the else branch, where 0 is ignored.
                int outputIndex = 0;
                if(bOpen){
                    try {
                        outputIndex = mMediaDeCodec.dequeueOutputBuffer(bufferInfo, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (outputIndex >= 0&&bOpen) {
                    synchronized (outputBufferList) {
                        // An index already held is not added a second time.
                        if(!outputBufferList.contains(outputIndex)){
                            outputBufferList.add(outputIndex);
                        }
                        if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            bufferInfo.size = 0;
                        }
                        // 缓存到一定数量的输出帧后再依次渲染最早的一帧
                        if(outputBufferList.size()>=OUT_PUT_BUFFER_SIZE){
                            int index=outputBufferList.remove(0);
                            try {
                                // Always asks to render, without the surface validity check the
                                // asynchronous path makes.
                                mMediaDeCodec.releaseOutputBuffer(index,true);
                                isOnRenderStart=true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    // Fires onRenderStart once after the first real render, and only in surface
                    // mode; startMS is recorded even when no callback is set.
                    if (!isRenderStarted && !isUseYuv&&isOnRenderStart) {
                        isRenderStarted = true;
                        startMS = System.currentTimeMillis();
                        if (mCallback != null) {
                            mCallback.onRenderStart();
                            HWLog.d("rts_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                            HWLog.d("rec_speed" + mLogTag + "=====================O(∩_∩)Oo。开始渲染。oO(∩_∩)O=====================");
                        }
                    }

                } else {
                    // Other negative codes, such as INFO_TRY_AGAIN_LATER when nothing is ready,
                    // fall to default, and the loop polls again at once.
                    switch (outputIndex) {
                        case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                            MediaFormat outputFormat = mMediaDeCodec.getOutputFormat();
                            int outWidth = outputFormat.getInteger(MediaFormat.KEY_WIDTH);
                            int outHeight = outputFormat.getInteger(MediaFormat.KEY_HEIGHT);

                            HWLog.d("rts_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + outWidth + ", " + outHeight + ")");
                            HWLog.d("rec_speed" + mLogTag + "INFO_OUTPUT_FORMAT_CHANGED, (width, height)======(" + outWidth + ", " + outHeight + ")");
                            if (mCallback != null) {
                                mCallback.onMediaFormatChanged(outWidth, outHeight);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        public void close() {
            eosReceived = true;
        }
    }

    /**
     * 开始解码线程
     */
    private class DecodeRunnable implements Runnable {
        @Override
        public void run() {
            // Bridges the HWFrameInfo queue to the synchronous path: while the codec exists and is
            // open it passes each frame's data, length and timestamp to onFrame, and spins without
            // waiting when the queue is empty.
            while (null != mMediaDeCodec && bOpen) {
                HWFrameInfo frame = getFrame();
                if (null != frame) {
                    onFrame(frame.mFrameData, frame.nFrameLen, frame.nFrametime
                            , mSurface != null && mSurface.isValid());

                }
            }
        }
    }

    /**
     * 空实现，不保存帧数据
     */
    private void saveFrames(final byte[] buffer) {
    }

    /**
     * 返回是否出错
     */
    public boolean getIsErr() {
        return isErr;
    }

    /**
     * Lets the caller clear the flag after handling an input-dequeue failure.
     */
    public void setIsErr(boolean err) {
        isErr = err;
    }

    /**
     * 返回是否打开成功
     */
    public boolean isOpen() {
        return bOpen;
    }

    /**
     * Setting false lets onRenderStart fire again on the next render; setting true before the
     * first frame also stops onFrame from starting a drain thread.
     */
    public void setRenderStarted(boolean renderStarted) {
        isRenderStarted = renderStarted;
    }

    /**
     * 设置回调
     */
    public void setCallback(Callback callback) {
        // Callbacks are invoked from the drain thread or the codec's callback thread, not from the
        // caller's thread.
        mCallback = callback;
    }

    public void setLogTag(String logTag) {
        mLogTag = logTag;
    }

    /**
     * 按帧时间戳休眠，控制渲染速率
     */
    private void sleep(MediaCodec.BufferInfo bufferInfo) {
        final long currentTimes = System.currentTimeMillis();
        // Target is the frame's presentation time in milliseconds measured from startMS: 2,000,000
        // µs gives 2000 ms; if 1500 ms have passed since startMS it sleeps 500 ms, while a
        // negative result means the frame is late and no sleep happens.
        final long sleepTime = bufferInfo.presentationTimeUs / 1000 - (currentTimes - startMS);
        HWLog.d("rts_speed" + mLogTag + " (bufferInfo.presentationTimeUs, currentTimes, startMS, sleepTime) == (" + bufferInfo.presentationTimeUs + ", " + currentTimes + ", " + startMS + ", " + sleepTime + ")");
        if (sleepTime > 0) {
            try {
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * onMediaFormatChanged carries the width and height read from the output format; onRenderStart
     * fires at most once until Close or setRenderStarted(false) resets the render flag.
     */
    public interface Callback {
        /**
         * 视频宽高发生变化
         */
        void onMediaFormatChanged(int width, int height);

        /**
         * 开始渲染
         */
        void onRenderStart();

        void getYuvImage(Image image);
    }
}
