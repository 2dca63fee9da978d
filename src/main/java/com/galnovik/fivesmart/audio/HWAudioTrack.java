/*
 * Plays 16-bit PCM through a streaming AudioTrack, using a fixed pool of short buffers that
 * circulate through a SyncQueue. Open derives the frame size from the buffer length and creates
 * the track. It seeds the queue with empty frames using Consumer_Put, the same call the playback
 * thread uses to return a frame after playing it. putData splits each two-frame byte block, takes
 * a buffer with Producer_Get, fills it and hands it on with Producer_Put. The playback thread
 * takes buffers with Consumer_Get, writes them to the track and returns them. Track access is
 * serialized on the AudioTrack class lock, and putData serializes on the TAG string.
 */
package com.galnovik.fivesmart.audio;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;

import com.galnovik.fivesmart.audio.apm.AudioProcessManager;
import com.galnovik.fivesmart.audio.apm.SyncQueue;
import com.galnovik.fivesmart.utils.HWLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class HWAudioTrack {
	private static final String TAG = "HWAudioTrack";
	public volatile boolean bOpen = false;
	private volatile AudioTrack mAudioTrack = null;
	private volatile PlayThread mPlayThread = null;
	private volatile boolean bThreadExit = false;
	/**
	 * Set by HWAudioRecord: true when recording opens and false when it closes.
	 */
	private volatile boolean mRecording = false;
	/**
	 * Kept across Close, so a later Open can reuse the same pool.
	 */
	private SyncQueue<short[]> mReceveQueue;
	private HWAudioTrack() {

	}
	private static HWAudioTrack mHWAudioTrack = null;
	public static HWAudioTrack GetInstance() {
		if (mHWAudioTrack == null) {
			mHWAudioTrack = new HWAudioTrack();
		}
		return mHWAudioTrack;
	}
	private static final int AEC_LOOP_COUNT = 1;
	/**
	 * Static, so every instance shares the frame size last set by Open. putData accepts exactly
	 * four times this many bytes.
	 */
	private static int FRAME_BUFFER_SIZE = 160;//每帧采样数(短整型)，Open时按缓冲长度重新计算
	/**
	 * The flags map as in HWAudioRecord. nBufferLen is in bytes, so nBufferLen 320 gives
	 * 160-sample frames, and putData then expects 640 bytes.
	 */
	public boolean Open(int mFrequency, int mAudioChan, int mSampBit, int nBufferLen) {
		Close();

		synchronized (android.media.AudioTrack.class) {
			if (mAudioTrack == null) {
				int frequency = mFrequency == 1 ? 16000 : 8000;
				int audioChan = mAudioChan == 1 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
				int sampBit = mSampBit == 0 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
				sampBit = mSampBit == 1 ? AudioFormat.ENCODING_PCM_16BIT : sampBit;
				FRAME_BUFFER_SIZE = nBufferLen / 2;//播放采用短整型写入，2个字节为一个字数据单位，因此减少一半
				int playBufsize = AudioTrack.getMinBufferSize(frequency, audioChan, sampBit);
				if (playBufsize > 0) {

					try {
						// Music stream, eight times the minimum buffer, streaming mode.
						mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequency, audioChan, sampBit, playBufsize*8, AudioTrack.MODE_STREAM);
						if (mAudioTrack == null) {
							return false;
						}
						if (mReceveQueue == null) {
							mReceveQueue = new SyncQueue<short[]>(AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount());
							for(int i = 0 ; i < AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount() ; i ++) {
								short[] buffer = new short[FRAME_BUFFER_SIZE];
								try {

									mReceveQueue.Consumer_Put(buffer);
								} catch (InterruptedException e) {
									e.printStackTrace();
									HWLog.i("AEC audioTrack putData for loop InterruptedException e == " + e.getMessage());
								}
							}
						} else {
							// Takes one buffer to check its length. If the wait times out or the
							// frame size has changed, the queue is rebuilt with new buffers;
							// otherwise the buffer is put back.
							short[] buffer = mReceveQueue.Producer_Get(AudioProcessManager.getInstance().getAPConfig().getSyncQueueGetTimeout());
							// 帧长度可能已经发生改变，需重建队列
							if (buffer == null || FRAME_BUFFER_SIZE != buffer.length) {
								mReceveQueue = new SyncQueue<short[]>(AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount());
								for(int i = 0 ; i < AudioProcessManager.getInstance().getAPConfig().getSyncQueueBufferCount() ; i ++) {
									short[] bufferNew = new short[FRAME_BUFFER_SIZE];
									try {
										mReceveQueue.Consumer_Put(bufferNew);
									} catch (InterruptedException e) {
										e.printStackTrace();
										HWLog.i("AEC audioTrack putData for loop InterruptedException e == " + e.getMessage());
									}
								}
							} else {
								mReceveQueue.Consumer_Put(buffer);
							}
						}
						mAudioTrack.play();
						// The exit flag is cleared before the thread starts; otherwise the new
						// loop would end at once.
						bThreadExit = false;
						if (mPlayThread == null) {
							mPlayThread = new PlayThread();
							new Thread(mPlayThread).start();
						}
						bOpen = true;
						HWLog.i("启动音频播放成功");
						return true;
					} catch (Exception e) {
						e.printStackTrace();
						HWLog.e("启动音频播放失败");
						if (e.getMessage() != null) {
							HWLog.e(e.getMessage());
						}
						return false;
					}
				}
			}
		}
		return false;
	}
	
	public void Close()
	{
		// Cleared before locking so the playback loop stops at its next check.
		bThreadExit = true;
		mPlayThread = null;
		synchronized(android.media.AudioTrack.class) {
			if (mAudioTrack != null) {
				if(bOpen) {
					bOpen = false;
					mAudioTrack.stop();
				}
				mAudioTrack.release();
				mAudioTrack = null;		
				HWLog.i("关闭音频播放成功");
			}
			bOpen = false;			
		}
		clearData();
	}

	public void putData(byte[] data, int nCount)
	{
		synchronized(TAG) {
			// Only blocks of exactly two frames are accepted; anything else is logged and dropped.
			if(data == null || data.length != FRAME_BUFFER_SIZE * 4)
			{
				HWLog.i("AEC audioTrack putData (data, data.length, nCount) == (" + data + ", " + (data == null ? 0 : data.length) + ", " + nCount + ")");
				return;
			}
			// 将两帧数据拆分后依次放入队列
			for (int i = 0; i < 2; i ++) {
				byte[] frameBytes = new byte[FRAME_BUFFER_SIZE * 2];
				// Frame i starts at byte i * 2 * FRAME_BUFFER_SIZE; with 160-sample frames, that
				// is offsets 0 and 320.
				System.arraycopy(data, i * 2 * FRAME_BUFFER_SIZE, frameBytes, 0, FRAME_BUFFER_SIZE * 2);
				try {
					// When no free buffer arrives within the timeout, that frame is dropped.
					short[] buffer= mReceveQueue.Producer_Get(AudioProcessManager.getInstance().getAPConfig().getSyncQueueGetTimeout());
					if(buffer != null)
					{
						HWLog.i("AEC audioTrack putData buffer success");
						// Decodes little-endian bytes into the pooled buffer, filling all of it.
						ByteBuffer.wrap(frameBytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
						mReceveQueue.Producer_Put(buffer);
					}
					else
					{
						HWLog.i("AEC audioTrack putData buffer == null");
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					HWLog.i("AEC audioTrack putData InterruptedException e == " + e.getMessage());
				}
			}
		}
	}
	
	public class PlayThread implements Runnable {
		@Override
		public void run() {
			while( !bThreadExit && mPlayThread == this )
			{
				try {
					short[] buffer = mReceveQueue.Consumer_Get(AudioProcessManager.getInstance().getAPConfig().getSyncQueueGetTimeout());
					if(buffer == null)
					{
						HWLog.i("AEC audioTrack PlayThread buffer == null");
						// After a timeout the loop goes back and re-checks the exit condition.
						continue;
					}
					writeData(buffer, buffer.length);
					// Returning the buffer keeps the pool size constant for putData.
					mReceveQueue.Consumer_Put(buffer);
				} catch (InterruptedException e) {
					e.printStackTrace();
					HWLog.i("AEC audioTrack PlayThread InterruptedException e == " + e.getMessage());
				}
			}
		}
	}

	

	/**
	 * Byte variant: on API 23 and later it writes without blocking; earlier versions use the plain
	 * write.
	 */
	@SuppressLint("NewApi")
	private void writeData(byte[] data, int nCount)
	{
		synchronized(android.media.AudioTrack.class) {
			if( nCount > 0 && mAudioTrack != null )
			{
				if (bOpen) {
					HWLog.i("AEC audioTrack  writeData (byData, nCount, time) == (" + data.length + ", " + nCount + ", " + System.currentTimeMillis() + ")");
					if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						mAudioTrack.write(data, 0, nCount, AudioTrack.WRITE_NON_BLOCKING);
					}
					else
					{
						mAudioTrack.write(data, 0, nCount);
					}
				}
			}
		}
	}
	
	@SuppressLint("NewApi")
	private void writeData(short[] data, int nCount)
	{
		synchronized(android.media.AudioTrack.class) {
			if( nCount > 0 && mAudioTrack != null )
			{
				if (bOpen) {
					HWLog.i("AEC audioTrack  writeData (byData, nCount, time) == (" + data.length + ", " + nCount + ", " + System.currentTimeMillis() + ")");
					mAudioTrack.write(data, 0, nCount);
				}
			}
		}
	}
	private void clearData() {
	}
	
	public void setRecording(boolean bRecording) {
		mRecording = bRecording;
	}
}
