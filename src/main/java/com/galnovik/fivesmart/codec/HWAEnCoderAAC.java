/*
 * Wraps one platform MediaCodec AAC-LC encoder at 64 kbit/s: Open builds and starts it, onFrame
 * pushes one PCM block and drains every ready output frame into a list, and Close stops and
 * releases it. All three methods synchronize on the instance and share mEncoder and the reused
 * mBufferInfo, so calls from several threads run one at a time. Until Open succeeds, onFrame
 * returns -1.
 */
package com.galnovik.fivesmart.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.galnovik.fivesmart.audio.HWAudioData;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * AAC-LC encoder on the platform MediaCodec. Takes 16-bit PCM and returns raw AAC frames (no
 * ADTS header), ready for MediaMuxer.
 */
public class HWAEnCoderAAC {

    private static final String MIME = "audio/mp4a-latm";
    private static final int BIT_RATE = 64 * 1000;
    private static final long INPUT_TIMEOUT_US = 10 * 1000;

    private MediaCodec mEncoder = null;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();

    /**
     * Starts a new encoder, closing any earlier one. False when the phone has no AAC encoder.
     */
    public synchronized boolean Open(int sampleRate, int channels) {
        // Closing first lets Open be called again to reconfigure without keeping the earlier
        // codec.
        Close();
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MIME, sampleRate, channels);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
            mEncoder = MediaCodec.createEncoderByType(MIME);
            mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            mEncoder.start();
            return true;
        } catch (Exception e) {
            HWLog.e("AAC encoder open failed: " + e);
            Close();
            return false;
        }
    }

    public synchronized void Close() {
        if (mEncoder == null) {
            return;
        }
        try {
            // stop can throw when the codec never reached the running state; the error is only
            // logged, so release still runs.
            mEncoder.stop();
        } catch (Exception e) {
            HWLog.e("AAC encoder stop failed: " + e);
        }
        mEncoder.release();
        mEncoder = null;
    }

    /**
     * Feeds len bytes of PCM stamped pts and adds every AAC frame the encoder has ready to out.
     * Returns the number of frames added, or -1 when the encoder is not open.
     */
    public synchronized int onFrame(byte[] pcm, int len, long pts, ArrayList<HWAudioData> out) {
        // -1 also covers a null or empty pcm, not only a closed encoder.
        if (mEncoder == null || pcm == null || len <= 0) {
            return -1;
        }
        int added = 0;
        try {
            // Waits up to 10 ms for a free input buffer; when none comes, this block is not queued
            // and only output that is already encoded gets drained.
            int inIndex = mEncoder.dequeueInputBuffer(INPUT_TIMEOUT_US);
            if (inIndex >= 0) {
                ByteBuffer input = mEncoder.getInputBuffer(inIndex);
                input.clear();
                // Copies at most the buffer's room, so an oversized block is cut: 8192 bytes into
                // a 4096-byte buffer queues 4096.
                int size = Math.min(Math.min(len, pcm.length), input.remaining());
                input.put(pcm, 0, size);
                mEncoder.queueInputBuffer(inIndex, 0, size, pts, 0);
            }
            while (true) {
                // A zero timeout takes only what is ready; INFO_TRY_AGAIN_LATER is negative and
                // ends the loop.
                int outIndex = mEncoder.dequeueOutputBuffer(mBufferInfo, 0);
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED || outIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    continue;
                }
                if (outIndex < 0) {
                    break;
                }
                // Codec-config buffers are skipped, so only audio frames reach out.
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && mBufferInfo.size > 0) {
                    ByteBuffer output = mEncoder.getOutputBuffer(outIndex);
                    // Copied out because the codec reuses the buffer after releaseOutputBuffer.
                    byte[] data = new byte[mBufferInfo.size];
                    output.position(mBufferInfo.offset);
                    output.get(data, 0, mBufferInfo.size);
                    out.add(new HWAudioData(data, mBufferInfo.size));
                    added++;
                }
                mEncoder.releaseOutputBuffer(outIndex, false);
            }
        } catch (Exception e) {
            // On an error, frames already added stay in out and their count is returned.
            HWLog.e("AAC encode failed: " + e);
        }
        return added;
    }
}
