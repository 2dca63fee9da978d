/*
 * Writes H.264 or H.265 video and AAC audio samples into one MPEG-4 file through Android's
 * MediaMuxer. Open builds the track formats from the codec config data and starts the muxer,
 * onVideoTrack and onAudioTrack then write encoded samples, and Close stops and releases it. Video
 * samples are dropped until SetVideoIdr(true) is called. SetIdrFrame keeps a copy of a key frame,
 * which Close writes if no video sample ever reached the file. Every method that touches the muxer
 * locks on MediaMuxer.class, so all instances of this class share one lock.
 */
package com.galnovik.fivesmart.audio;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.galnovik.fivesmart.codec.HWAEnCoderAAC;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;

public class HWMediaMuxer {

    /**
     * Output file for the next Open; Open returns false while it is empty.
     */
    private volatile String mRecordPath = "";
    private volatile   MediaMuxer  mMediaMuxer          = null;
    public  volatile boolean bOpen           = false;
    /**
     * Track indexes returned by addTrack, or -1 when that stream is not in the file; writes aimed
     * at a -1 track are skipped.
     */
    public  volatile int     nVideoTrack     = -1;
    public  volatile int     nAudioTrack     = -1;
    /**
     * Set by the first successful write of each stream. Close logs any track that got no samples,
     * and for video writes the saved key frame.
     */
    private volatile boolean  bAudioWrite      = false;
    private volatile boolean  bVideoWrite      = false;
    /**
     * Gate for video writes, set through SetVideoIdr and reset to false by Close.
     */
    private volatile boolean  bVideoIdr        = false;
    /**
     * Copy of the latest key frame from SetIdrFrame, used by Close as a fallback video sample.
     */
    private HWFrameInfo mHWFrameInfo = new HWFrameInfo();
    private String mLogTag;

    public volatile HWAEnCoderAAC        mHWAEnCoderAAC       = null;

    /**
     * Takes effect at the next Open; a muxer that is already open keeps its file.
     */
    public void setRecordPath(final String recordPath) {
        mRecordPath = recordPath;
    }

    @SuppressLint("NewApi")
    public boolean Open(final int nWidth,
                        final int nHeight,
                        final byte[] spsData,
                        final byte[] ppsData,
                        final int nAudioSample,
                        final int nAudioChannel,
                        boolean transOpusToAAc) {
        int sampleRate = 0;
        int nChannel = 0;

        // Releases any muxer and encoder left from an earlier call, so Open can be called again
        // without a Close first.
        Close();

        // 初始化合成器
        synchronized (MediaMuxer.class) {
            // Returns false without creating a file when no path was set.
            if (mMediaMuxer != null || TextUtils.isEmpty(mRecordPath)) {
                return false;
            }

            try {
                // 创建合成器
                mMediaMuxer = new MediaMuxer(mRecordPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
                if (mMediaMuxer == null) {
                    return false;
                }

                // 初始化视频
                if (nWidth != -1 && nHeight != -1 && spsData != null) {
                    MediaFormat formatVideo = null;
                    // A null PPS selects HEVC, where csd-0 alone carries the parameter sets;
                    // otherwise the stream is AVC, with SPS in csd-0 and PPS in csd-1.
                    if (ppsData == null) {
                        formatVideo = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, nWidth, nHeight);
                        formatVideo.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
                    } else {
                        formatVideo = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, nWidth, nHeight);
                        formatVideo.setByteBuffer("csd-0", ByteBuffer.wrap(spsData));
                        formatVideo.setByteBuffer("csd-1", ByteBuffer.wrap(ppsData));

                        // Dumps both parameter sets to the error log as tab-separated signed byte
                        // values.
                        StringBuilder spsText = new StringBuilder();
                        StringBuilder ppsText = new StringBuilder();
                        for (int spsIndx = 0; spsIndx < spsData.length; spsIndx++) {
                            spsText.append(spsData[spsIndx] + "\t");
                        }


                        for (int ppsIndx = 0; ppsIndx < ppsData.length; ppsIndx++) {
                            ppsText.append(ppsData[ppsIndx] + "\t");
                        }
                        Log.e("Test","spsData == "+ spsText.toString());
                        Log.e("Test","ppsData == "+ ppsText.toString());
                    }

                    // All tracks are added here, before start(); MediaMuxer does not accept
                    // addTrack after start.
                    nVideoTrack = mMediaMuxer.addTrack(formatVideo);
                }

                // 初始化音频
                if (nAudioSample != -1 && nAudioChannel != -1) {
                    // Any nonzero sample code means 16000 Hz and any nonzero channel code means
                    // stereo; for example, codes (0, 1) give 8000 Hz stereo.
                    if (nAudioSample == 0) {
                        sampleRate = 8000;
                    } else {
                        sampleRate = 16000;
                    }

                    if (nAudioChannel == 0) {
                        nChannel = 1;
                    } else {
                        nChannel = 2;
                    }

                    MediaFormat formatAudio = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, sampleRate, nChannel);
                    formatAudio.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
                    formatAudio.setInteger(MediaFormat.KEY_BIT_RATE, 64 * 1000);
                    // AudioSpecificConfig: AAC LC, sampleRate (index 11 for 8000 Hz, 8 for 16000 Hz), nChannel
                    int freqIdx = (sampleRate == 8000) ? 11 : 8;
                    // Two bytes of the MPEG-4 AudioSpecificConfig: 5 bits of object type 2 (the
                    // 0x10), 4 bits of frequency index, 4 bits of channel count and 3 zero bits.
                    // For 8000 Hz mono, byte 0 = 0x10 | (11 >> 1) = 0x15 and byte 1 = (1 << 7) |
                    // (1 << 3) = 0x88.
                    byte[] audioSpecificConfig = {(byte) (0x10 | (freqIdx >> 1)),(byte) (((freqIdx & 1) << 7) | (nChannel << 3))};
                    formatAudio.setByteBuffer("csd-0", ByteBuffer.wrap(audioSpecificConfig));
                    // The audio track is added only when transcoding is requested and the AAC
                    // encoder opens with the same rate and channels; otherwise the file has no
                    // audio track.
                    if(transOpusToAAc && mHWAEnCoderAAC != null)
                    {
                        boolean encoderOpened = mHWAEnCoderAAC.Open(sampleRate, nChannel);
                        if(encoderOpened) {
                            nAudioTrack = mMediaMuxer.addTrack(formatAudio);
                        }
                    }
                }

                // With neither track added, the muxer is left created but not started and bOpen
                // stays false; the next Open or Close releases it.
                if (nAudioTrack == -1 && nVideoTrack == -1) {
                    return false;
                }

                mMediaMuxer.start();
                bOpen = true;
                HWLog.i("启动合成器成功");
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    HWLog.e(e.getMessage());
                }
                return false;
            }
        }

        return true;
    }

    /**
     * Also called by Open. It closes the AAC encoder, stops the muxer only if it was started,
     * releases it, and resets every track index and flag.
     */
    public void Close() {
        // MediaMuxer needs API 18, so on older systems there is nothing to close.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        synchronized (MediaMuxer.class) {
            if(mHWAEnCoderAAC != null) {
                mHWAEnCoderAAC.Close();
            }
            try {
                if (mMediaMuxer != null) {
                    if (bOpen) {
                        // 音视频必须有一个
                        if (nAudioTrack != -1) {
                            if (!bAudioWrite) {
                                HWLog.e("录像没有写入音频");
                            }
                        }

                        if (nVideoTrack != -1) {
                            if (!bVideoWrite) {
                                HWLog.e("录像没有写入视频");
                                // 设置关键帧防止无数据合成
                                if (mHWFrameInfo.nFrameLen > 0) {
                                    ByteBuffer                frmeBuffer   = ByteBuffer.wrap(mHWFrameInfo.mFrameData);
                                    MediaCodec.BufferInfo frmeInfo     = new MediaCodec.BufferInfo();
                                    frmeInfo.offset = 0;
                                    frmeInfo.size = mHWFrameInfo.nFrameLen;
                                    frmeInfo.presentationTimeUs = mHWFrameInfo.nFrametime;
                                    frmeInfo.flags = MediaCodec.BUFFER_FLAG_SYNC_FRAME;
                                    mMediaMuxer.writeSampleData(nVideoTrack, frmeBuffer, frmeInfo);
                                }
                            }
                        }

                        bOpen = false;
                        nAudioTrack = -1;
                        nVideoTrack = -1;
                        bAudioWrite = false;
                        bVideoWrite = false;
                        bVideoIdr = false;
                        mMediaMuxer.stop();
                    }

                    // Release runs whether or not the muxer was started, which covers the
                    // unstarted muxer that Open can leave behind.
                    mMediaMuxer.release();
                    mMediaMuxer = null;
                    HWLog.i("关闭合成器成功");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (e.getMessage() != null) {
                    HWLog.e(e.getMessage());
                }
                // If stop or release throws, release is tried once more, the reference is dropped
                // and all flags below are still reset.
                if (mMediaMuxer != null) {
                    try {
                        mMediaMuxer.release();
                    } catch (Exception ignored) {
                    }
                }
                mMediaMuxer = null;
            }

            bOpen = false;
            nAudioTrack = -1;
            nVideoTrack = -1;
            bAudioWrite = false;
            bVideoWrite = false;
            bVideoIdr = false;
        }
    }

    /**
     * Writes only while open with an audio track; samples that arrive before Open or after Close
     * are dropped without notice.
     */
    public void onAudioTrack(ByteBuffer audioBuffer, MediaCodec.BufferInfo audioInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        synchronized (MediaMuxer.class) {
            if (mMediaMuxer != null && bOpen && nAudioTrack != -1) {
                mMediaMuxer.writeSampleData(nAudioTrack, audioBuffer, audioInfo);
                bAudioWrite = true;
            }
        }
    }

    public void onVideoTrack(ByteBuffer videoBuffer, MediaCodec.BufferInfo videoInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        synchronized (MediaMuxer.class) {
            // Video samples are dropped until SetVideoIdr(true), so the first sample written is
            // whatever arrives after the caller opens the gate.
            if (mMediaMuxer != null && bOpen && nVideoTrack != -1 && bVideoIdr) {
                mMediaMuxer.writeSampleData(nVideoTrack, videoBuffer, videoInfo);
                bVideoWrite = true;
            }
        }
    }

    public void SetVideoIdr(boolean idr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        synchronized (MediaMuxer.class) {
            // Ignored unless a started muxer has a video track, so a call made before Open has no
            // effect and must be repeated after it.
            if (mMediaMuxer != null && bOpen && nVideoTrack != -1) {
                bVideoIdr = idr;
            }
        }
    }

    public void SetIdrFrame(byte[] pData, int nLen, long nTime) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return;
        }

        synchronized (MediaMuxer.class) {
            // Replaces the saved frame with a fresh copy of the first nLen bytes of pData, whether
            // or not a muxer is open; a negative nLen, or a pData shorter than nLen, throws.
            mHWFrameInfo.nFrameLen = nLen;
            mHWFrameInfo.nFrametime = nTime;
            mHWFrameInfo.mFrameData = new byte[nLen];
            System.arraycopy(pData, 0, mHWFrameInfo.mFrameData, 0, nLen);
        }
    }

    public void setLogTag(String tag) {
        mLogTag = tag;
    }
}
