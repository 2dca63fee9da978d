/*
 * Captures microphone audio with AudioRecord and delivers it to a callback as G.711-encoded
 * frames. A background reader thread reads 160 16-bit samples at a time and turns them into 320
 * little-endian bytes. It pairs two consecutive reads into one 640-byte block, encodes that block
 * as A-law or µ-law, and passes the result to the callback with a rough volume figure. Open first
 * calls Close, then builds the recorder, disables AGC, enables echo cancellation where the device
 * has it, starts recording and starts the reader. Close flags the reader to stop and releases the
 * effects and the recorder. Open, Close and readData all lock on the AudioRecord class.
 */
package com.galnovik.fivesmart.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AutomaticGainControl;
import android.media.audiofx.NoiseSuppressor;
import android.util.Log;

import com.galnovik.fivesmart.codec.HWCodeAudioG711;
import com.galnovik.fivesmart.utils.HWAndroidSDKUtil;
import com.galnovik.fivesmart.utils.HWDataConverter;
import com.galnovik.fivesmart.utils.HWFrameDataUtil;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HWAudioRecord {

	/**
	 * True only from the end of a successful Open until Close; while false, readData returns -3
	 * without touching the recorder.
	 */
	public volatile boolean bOpen = false;
	private volatile AudioRecord mAudioRecord = null;
	private volatile PlayThread mPlayThread = null;
	/**
	 * The reader loop runs only while this is false and mPlayThread still refers to that reader,
	 * so a stale thread from an earlier Open exits on its next check.
	 */
	private volatile boolean bThreadExit = false;
	/**
	 * 0 selects A-law and 1 selects µ-law. Any other value leaves the encoded length at 0, so the
	 * callback is never invoked.
	 */
	private volatile int mEncode = 0;
	private HWAudioCallBack mHWAudioCallBack = null;
	
	private AutomaticGainControl mAutomaticGainControl = null;
	private volatile byte[] mLastOutBuffer;//上一帧320字节数据，与下一帧合并成640字节后编码发送
	private static final int FRAME_BUFFER_SIZE = 160;//每次读取的采样数(短整型)
	private static final int AEC_LOOP_COUNT = 1;
	private HWAudioRecord()
	{
	}
	private static HWAudioRecord mHWAudioRecord = null;
	public static HWAudioRecord GetInstance()
	{
		// Lazily creates the single instance on the first call.
		if(mHWAudioRecord == null)
		{
			mHWAudioRecord = new HWAudioRecord();
		}
		return mHWAudioRecord;
	}
	
	public void setEncode(int nEncode)
	{
		this.mEncode = nEncode;
	}

	public void setCallBack(HWAudioCallBack hwAudioCallBack)
	{
		this.mHWAudioCallBack = hwAudioCallBack;
	}

	/**
	 * The arguments are flags, not raw values. Frequency 1 gives 16000 Hz and anything else 8000
	 * Hz; channel 1 gives stereo and anything else mono; sample bits 0 gives 8-bit and any other
	 * value 16-bit. For example, Open(0, 0, 1) records 8000 Hz mono 16-bit.
	 */
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit) {
		
		HWLog.i("AEC HWAudioRecord Open(int mFrequency, int mAudioChan, int mSampBit) == (" + mFrequency + ", " + mAudioChan + ", " + mSampBit + ")");
		// Closing first means a repeated Open discards the previous recorder and effects and ends
		// the previous reader thread.
		Close();

		synchronized(android.media.AudioRecord.class) {
			if( mAudioRecord == null ) {
				int frequency = mFrequency == 1 ? 16000 : 8000;
				int audioChan = mAudioChan == 1 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
				int sampBit = mSampBit == 0 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
				sampBit = mSampBit == 1 ? AudioFormat.ENCODING_PCM_16BIT : sampBit;
				int recordBufsize = AudioRecord.getMinBufferSize(frequency, audioChan, sampBit);
				int audioSource = MediaRecorder.AudioSource.MIC; //1:AUDIO_SOURCE_MIC //7:VOICE_COMMUNICATION

				// getMinBufferSize returns a negative error code for an unsupported format, in
				// which case nothing is created and Open returns false. On success the recorder
				// gets twice the minimum buffer.
				if (recordBufsize > 0)
				{
					try {
					// Above Jelly Bean the voice-communication source replaces the plain
					// microphone.
					audioSource = HWAndroidSDKUtil.isMinSDKVersionOverSpecificVersion(android.os.Build.VERSION_CODES.JELLY_BEAN) ? MediaRecorder.AudioSource.VOICE_COMMUNICATION : audioSource;
					HWLog.i("audioSource == " + audioSource);
					mAudioRecord = new AudioRecord(audioSource, frequency, audioChan, sampBit, recordBufsize * 2);
					if( mAudioRecord == null ) {
						return false;
					}
					if(AutomaticGainControl.isAvailable())
					{
						mAutomaticGainControl = AutomaticGainControl.create(mAudioRecord.getAudioSessionId());
						// The gain control is created only to be switched off.
						mAutomaticGainControl.setEnabled(false);
					}
					HWAudioTrack.GetInstance().setRecording(true);
					if(isCurrentDeviceSupportAEC())
					{
						HWLog.e("isCurrentDeviceSupportAEC");
						initAEC();
						setAECEnabled(true);
					}
					// Recording starts before the reader thread exists, so the first read already
					// has a running source.
					mAudioRecord.startRecording();
					
					bThreadExit = false;
					// Close always nulls mPlayThread, so each successful Open starts a fresh
					// reader.
					if (mPlayThread == null) {
						mPlayThread = new PlayThread();
						new Thread(mPlayThread).start();
					}					
					bOpen = true;
					HWLog.i("启动音频采集成功");
					return true;
					}catch (Exception e) {
						e.printStackTrace();
						if (e.getMessage() != null) {
							HWLog.e(e.getMessage());
						}
					}
				}
			}
		}
		return false;
	}
	
	public void Close()
	{
		// These are set before taking the lock, so the reader sees the stop request even while
		// Close waits for a readData call to finish.
		bThreadExit = true;
		mPlayThread = null;
		synchronized(android.media.AudioRecord.class) {
			if( mAudioRecord != null ) {
				if( bOpen ) {
					bOpen = false;
					mAudioRecord.stop();	
				}
				// The echo canceler is tied to the recorder's session, so it is disabled and
				// released before the recorder itself.
				setAECEnabled(false);
				releaseAEC();
				if (mAutomaticGainControl != null) {
					mAutomaticGainControl.release();
					mAutomaticGainControl = null;
				}
				mAudioRecord.release();
				mAudioRecord = null;
				HWAudioTrack.GetInstance().setRecording(false);
				HWLog.i("关闭音频采集成功");
			}
			bOpen = false;
		}
	}
	
	/**
	 * Returns the number of samples read, -3 when closed, or AudioRecord's negative error code.
	 * The reader treats anything other than a full 160-sample frame as a miss.
	 */
	private int readData(short[] data)
	{
		synchronized(android.media.AudioRecord.class) {
			if (mAudioRecord == null || !bOpen) {
				return -3;
			}
			return mAudioRecord.read(data, 0, data.length);
		}
	}
	
	/**
	 * Sums the squares of the signed bytes, divides by nReadLen and then by 100, and halves the
	 * result. For example, 640 bytes each equal to 10 give 64000 / 160 = 400, then 400 / 100 = 4,
	 * then 4 >> 1 = 2.
	 */
	private int getVolume(int nReadLen, byte[] data) {
		int sum = 0;
		for (byte a : data) {
			sum += a * a;
		}

		return Math.abs( (int)((float)sum / nReadLen) / 100) >> 1;
	}

	public class PlayThread implements Runnable {

		@Override
		public void run() {
			while( !bThreadExit && mPlayThread == this )
			{
				short[] data = new short[FRAME_BUFFER_SIZE];
				int nReadLen = readData(data);
				byte[] byData;
				// Only full frames are processed, and the identity check repeats after the read in
				// case Close or Open ran during it. A short read, an error or a closed recorder
				// leads to a 20 ms sleep. One frame is 20 ms of audio at 8 kHz and 10 ms at 16
				// kHz.
				if(nReadLen > 0 && nReadLen == data.length && mPlayThread == this)
				{
					byData = new byte[FRAME_BUFFER_SIZE * 2]; //short占2字节
					ByteBuffer.wrap(byData).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(data);
					// The first frame of a pair is only stored. The next full frame is merged with
					// it and then encoded.
					if(mLastOutBuffer == null)
					{
						mLastOutBuffer = byData;
					}
					else
					{
						byte[] senderBuffer = HWDataConverter.mergeByteArray(mLastOutBuffer,byData);
						Log.e("Test", "senderBuffer.length == " + senderBuffer.length);
						// 640 bytes means both 320-byte frames were merged.
						if(senderBuffer != null && senderBuffer.length == 640)
						{
							HWCodeAudioG711 instance = HWCodeAudioG711.GetInstance();
							if( instance != null )
							{
								int nEnLen = 0;
								byte[] encode = new byte[640];
								if( mEncode == 0 )
								{
									nEnLen = instance.g711a_Encode(senderBuffer, encode, senderBuffer.length);
								}
								if( mEncode == 1 )
								{
									nEnLen = instance.g711u_Encode(senderBuffer, encode, senderBuffer.length);
								}
								if(mHWAudioCallBack != null && nEnLen > 0)
								{
									// The volume is computed from the raw PCM, not the encoded
									// bytes.
									int nVolume = getVolume(nReadLen, senderBuffer);
									mHWAudioCallBack.onCallBack(encode, nEnLen, nVolume);
								}
								
								HWLog.i("AEC mAudioRecord (data, nReadLen, encode, nEnLen) == (" + data.length + ", " + nReadLen + ", " + encode.length + ", " + nEnLen + ")");
							}
						}
						else
						{
							HWLog.i("AEC mAudioRecord aecOut.length == " + senderBuffer.length);
						}
						// Clearing here means every callback covers exactly two reads, whether or
						// not encoding happened.
						mLastOutBuffer = null;
					}
				}
				else
				{
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
						if (e.getMessage() != null) {
							HWLog.e(e.getMessage());
						}
					}
				}
			}
		}
	}

	private NoiseSuppressor mNoiseSuppressor;
	private AcousticEchoCanceler mAECCanceler;
	private HWFrameDataUtil mHWPCMUtils_After_Echo_Cancel;
	private HWFrameDataUtil mHWPCMUtils_Before_Echo_Cancel;

	public static boolean isCurrentDeviceSupportAEC()
	{
		return AcousticEchoCanceler.isAvailable();
	}

	public static boolean isCurrentDeviceSupportNS()
	{
		return NoiseSuppressor.isAvailable();
	}

	/**
	 * Needs mAudioRecord to exist already, since the effect attaches to its session. An existing
	 * canceler is reused. The return value is the enabled state the effect reports, which can be
	 * false even after it was asked to enable.
	 */
	public boolean initAEC()
	{
		if(mAECCanceler == null)
		{
			mAECCanceler = AcousticEchoCanceler.create(mAudioRecord.getAudioSessionId());
		}
		mAECCanceler.setEnabled(true);
		HWLog.i("initAEC mAECCanceler is " + (mAECCanceler.getEnabled() ? "enable" : "disable"));
		return mAECCanceler.getEnabled();
	}

	/**
	 * Unlike AEC, noise suppression takes the session id from the caller and is not started by
	 * Open.
	 */
	public boolean initNS(int audioSessionId)
	{
		if(mNoiseSuppressor == null)
		{
			mNoiseSuppressor = NoiseSuppressor.create(audioSessionId);
		}
		mNoiseSuppressor.setEnabled(true);
		HWLog.i("initNS mNoiseSuppressor is " + (mNoiseSuppressor.getEnabled() ? "enable" : "disable"));
		return mNoiseSuppressor.getEnabled();
	}

	/**
	 * Returns false when no canceler has been created, and otherwise the state the effect reports.
	 */
	public boolean setAECEnabled(boolean bEnable)
	{
		if(mAECCanceler == null)
		{
			return false;
		}
		mAECCanceler.setEnabled(bEnable);
		return mAECCanceler.getEnabled();
	}

	public boolean setNSEnabled(boolean bEnable)
	{
		if(mNoiseSuppressor == null)
		{
			return false;
		}
		mNoiseSuppressor.setEnabled(bEnable);
		return mNoiseSuppressor.getEnabled();
	}

	/**
	 * Returns true when there is nothing to release. Returns false if disabling or releasing
	 * throws, in which case the field is left as it was.
	 */
	public boolean releaseAEC()
	{
		if(mAECCanceler == null)
		{
			return true;
		}
		try
		{
			mAECCanceler.setEnabled(false);
			mAECCanceler.release();
			mAECCanceler = null;
		}catch (Exception e)
		{
			e.printStackTrace();
			if (e.getMessage() != null) {
				HWLog.e(e.getMessage());
			}
			return false;
		}
		HWLog.i("releaseAEC mAECCanceler succeed!");
		return true;
	}

	public boolean releaseNS()
	{
		if(mNoiseSuppressor == null)
		{
			return true;
		}
		try
		{
			mNoiseSuppressor.setEnabled(false);
			mNoiseSuppressor.release();
			mNoiseSuppressor = null;
		}catch (Exception e)
		{
			e.printStackTrace();
			if (e.getMessage() != null) {
				HWLog.e(e.getMessage());
			}
			return false;
		}
		HWLog.i("releaseNS mNoiseSuppressor succeed!");
		return true;
	}

	/**
	 * data holds the encoded bytes, of which only the first nLen are valid; nVolume comes from
	 * getVolume.
	 */
	public interface HWAudioCallBack{
		void onCallBack(byte[] data, int nLen, int nVolume);
	}
}
