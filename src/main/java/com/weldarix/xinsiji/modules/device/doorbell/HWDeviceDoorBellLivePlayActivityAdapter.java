/*
 * Runs the doorbell live-view screen for HWDeviceDoorBellLivePlayActivity. It reads the device
 * from the launching intent and registers itself with HWAPIManeger for live frames, online-status
 * changes and battery reports, passing each one on to the activity. It also handles snapshots with
 * a debounce and beep, talkback through the shared HWAudioRecord, and opening the history,
 * recording and settings screens. The constructor registers the listeners, initData then sets the
 * loading text and sends a wake-up for status 2, and onDestroy releases the registrations and
 * closes recording.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWBeepPlayer;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.lang.ref.WeakReference;

public class HWDeviceDoorBellLivePlayActivityAdapter extends HWBaseActivityAdapter implements HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener, HWAPIManeger.RealTimeStreamListener, HWAPIManeger.HwsdkDoorBellElectricityListener
{

	public static final int REQ_CODE_UPDATE_DOOR_BELL = 0;

	private HWDeviceDoorBellLivePlayActivity mActivity;
	
	private HWBaseDeviceItem mDeviceItem;

	private HWBeepPlayer mBeepPlayer;

	private HWAudioRecord mAudioRecord;

	private long mPhotoClickTime;

	/**
	 * The talk state is only stored here; callers flip it with setTalking.
	 */
	private boolean isTalking;

	private MyHandler myHandler;
	
	/**
	 * Each captured buffer is sent to the device through HwsdkDevTalkBackCuToDu. The size value is
	 * then posted with runOnUiThread, so displayTalkVolume runs on the main thread.
	 */
	HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack()
	{
		@Override
		public void onCallBack(byte[] a, int nLen, int size)
		{
			HWLogUtils.i("HWAudioCallBack onCallBack->data::nLen::size==("
				+ (a == null ? 0 : a.length) + ")" 
				+ nLen + ", " 
				+ size + ")");

			HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(a, nLen);
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					mActivity.displayTalkVolume(size);
				}
			});
		}
	};

	/**
	 * If initDevice finishes the activity, construction still carries on and the listeners are
	 * still registered, leaving mDeviceItem null for the null checks further down.
	 */
	public HWDeviceDoorBellLivePlayActivityAdapter(HWDeviceDoorBellLivePlayActivity activity)
	{
		mActivity = activity;
		initDevice();
		mBeepPlayer = new HWBeepPlayer(mActivity);
		mAudioRecord = HWAudioRecord.GetInstance();
		mAudioRecord.setCallBack(mAudioCallBack);
		initEvent();
		myHandler = new MyHandler(mActivity);
	}

	private void initDevice()
	{
		Intent intent = mActivity.getIntent();

		if (intent == null)
		{
			mActivity.finish();
			return;
		}
		else
		{
			mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
			if (mDeviceItem == null)
			{
				mActivity.finish();
				return;
			}
		}
	}

	private void initEvent()
	{
		HWAPIManeger.setRealTimeStreamListener(this);
		HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);
		HWAPIManeger.setHwsdkDoorBellElectricityListener(this);
	}

	public void initData()
	{
		initLoadingTxt();
		awakenDoorBellIfSlept();
	}

	/**
	 * Online status 1 shows the connecting text and status 2 shows the awakening text. Any other
	 * status leaves the current text unchanged.
	 */
	private void initLoadingTxt()
	{
		if(mActivity != null && mDeviceItem != null)
		{
			if(mDeviceItem.getOnLineStatus() == 1)
			{
				mActivity.setPlayLayoutLoadingTxt(mActivity.getString(R.string.is_connecting_video));
			}
			else if(mDeviceItem.getOnLineStatus() == 2)
			{
				mActivity.setPlayLayoutLoadingTxt(mActivity.getString(R.string.is_awakening_device));
			}
		}
	}

	private void awakenDoorBellIfSlept()
	{
		HWLogUtils.d("door_bell awakenDoorBellIfSlept mDeviceItem::onlineStatus "+ mDeviceItem +"::"
			+ (mDeviceItem == null ? "null" : mDeviceItem.getOnLineStatus()));
		if (mDeviceItem != null)
		{
			// A wake-up request is sent only for status 2, and its outcome is only logged.
			if (mDeviceItem != null && mDeviceItem.getOnLineStatus() == 2)
			{
				HWAPIManeger.HwsdkDevWakeupDoorbell(mDeviceItem.getnDevID(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>()
				{

					@Override
					public void onSuccess(Integer info)
					{
						super.onSuccess(info);
						HWLogUtils.d("door_bellawakenDoorBellIfSlept succeed");
					}

					@Override
					public void onFailure(HWSimpleResponse<Integer> response)
					{
						super.onFailure(response);
						HWLogUtils.d("door_bellawakenDoorBellIfSlept failed code::info"+response.getCode()+"::"+response.getInfo());
					}
				});
			}
		}
	}

	/**
	 * @Description: 拍照
	 */
	public void takePhoto()
	{
		if (!mActivity.isPlaying())
		{
			HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
			return;
		}
		long now = System.currentTimeMillis();
		// Taps are debounced to one per 2000 ms. For example, if a tap was accepted at 10,000 ms,
		// a tap at 11,500 is ignored and one at 12,001 is taken. mPhotoClickTime starts at 0, so
		// the first tap always passes.
		if (now - mPhotoClickTime > 2000)
		{
			// 重置拍照按钮
			mActivity.checkTakePhotoBtn();

			// 截图
			mActivity.cutOutPlayScreen();

			// 记录时间
			mPhotoClickTime = now;

			// A beep failure is caught so it cannot undo the screenshot that was already taken.
			try
			{
				// 提示音
				if (mBeepPlayer.isPlayBeep() && mActivity.isPlaying())
				{
					mBeepPlayer.playBeepSound();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	boolean isTalking()
	{
		return isTalking;
	}

	void setTalking(boolean b)
	{
		isTalking = b;
	}

	/**
	 * @Description: 开启通话
	 */
	void startTalk()
	{
		// The shared recorder is fetched again and given this adapter's callback if the reference
		// was cleared.
		if (mAudioRecord == null)
		{
			mAudioRecord = HWAudioRecord.GetInstance();
			mAudioRecord.setCallBack(mAudioCallBack);
		}
		mAudioRecord.Open(mActivity.getFrequencyType(), 0, 1);
	}

	/**
	 * @Description: 结束通话
	 */
	void stopTalk()
	{
		if (mAudioRecord != null)
		{
			mAudioRecord.Close();
		}
	}

	/**
	 * @Description: 进入访客记录界面
	 */
	void gotoVisitorsRecord()
	{
		Intent intent = new Intent(mActivity, HWDeviceDoorbellHistoryActivity.class);
		intent.putExtra("intent_key_device", mDeviceItem);
		mActivity.startActivity(intent);
	}

	/**
	 * @Description: 进入视屏查询
	 */
	void gotoVideoQuery()
	{
		Intent intent = new Intent(mActivity, HWDeviceRecordActivity.class);
		intent.putExtra("intent_key_device", mDeviceItem);
		mActivity.startActivity(intent);

	}

	/**
	 * @Description: 进去更改设备名和设置界面
	 */
	void gotoDoorBellSettings()
	{
		// A device with nAddFrom of 1 gets a no-permission toast. Otherwise settings opens for a
		// result under REQ_CODE_UPDATE_DOOR_BELL, so onActivityResult can pick up the edited
		// device.
		if (mDeviceItem.getnAddFrom() == 1)
		{
			HWUIUtils.showToast(mActivity, R.string.hw_no_permission);
		}
		else
		{
			Intent intent = new Intent(mActivity, HWDeviceDoorBellSettingsActivity.class);
			intent.putExtra("intent_key_device", mDeviceItem);
			mActivity.startActivityForResult(intent, REQ_CODE_UPDATE_DOOR_BELL);
		}
	}

	void onNewIntent(Intent intent)
	{
		if (intent != null)
		{
			// The device is replaced unconditionally. A missing extra leaves mDeviceItem null and
			// skips the reload.
			mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
			if(mDeviceItem != null)
			{
				initData();
			}
		}
	}
	
	public boolean isDoorBellValid()
	{
		return mDeviceItem != null;
	}
	
	public boolean isDoorBellOnline()
	{
		return isDoorBellValid() && mDeviceItem.getOnLineStatus() == 1;
	}
	
	public HWCamareDeviceItem getDeviceItem()
	{
		// This cast throws ClassCastException when the stored item is not an HWCamareDeviceItem.
		return (HWCamareDeviceItem) mDeviceItem;
	}

	public void setDeviceItem(HWCamareDeviceItem deviceItem)
	{
		mDeviceItem = deviceItem;
	}

	
	@Override
	public void realTimeStream(long lRealHandle, HWFrameInfo frameInfo)
	{
		if(mActivity != null)
		{
			mActivity.realTimeStream(lRealHandle, frameInfo);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if(requestCode == REQ_CODE_UPDATE_DOOR_BELL && resultCode == Activity.RESULT_OK)
		{
			if(data != null)
			{
				// The returned device replaces the current one, and its channel name becomes the
				// displayed doorbell name.
				mDeviceItem = (HWBaseDeviceItem) data.getSerializableExtra("intent_key_device");
				if(mActivity != null)
				{
					mActivity.setDoorBellName(mDeviceItem.getStrChanName());
				}
			}
		}
	}

	@Override
	public void onDeviceOnlineStatusChanged(int nDevID, int onlineStatus)
	{
		if (mDeviceItem == null)
			return;

		// Only reports for the current device are acted on, and the UI work is posted to the main
		// thread. Status 2 shows a toast, finishes the screen and nulls mActivity, so the guards
		// at the top of this Runnable and in realTimeStream skip later callbacks. Status 0 is
		// ignored; any other status is stored and the views are refreshed.
		if (mDeviceItem.getnDevID() == nDevID)
		{
			if (mActivity != null)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if (mActivity == null)
						{
							return;
						}
						if (onlineStatus == 2)
						{
							HWUIUtils.showToast(mActivity, R.string.hw_dbell_device_asleep);
							mActivity.finish();
							mActivity = null;
						}
						else if (onlineStatus == 0)
						{
							// status 0 is ignored
						}
						else
						{
							mDeviceItem.setOnLineStatus(onlineStatus);
							mActivity.setViewsStateByDoorBellState();
						}
					}
				});
			}
		}
	}

	public void savePicPrv(HWDevPlayLayout mHWDevPlayLayout)
	{
		// Nothing is saved when the layout has no device or is not playing.
		if (mHWDevPlayLayout.isNotDevice())
		{
			return;
		}
		if (!mHWDevPlayLayout.isPlaying())
		{
			return;
		}
		final int devId = mHWDevPlayLayout.getDeviceItem().getnDevID();
		final int chnn = mHWDevPlayLayout.getDeviceItem().getnChannal();
		// The frame is written under DEVICE_PREVIEW_PATH as devId_chnn.jpg, so device 12 on
		// channel 0 becomes 12_0.jpg. The saved path is then registered with HWDevicesManager for
		// that device and channel.
		mHWDevPlayLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH, devId + "_" + chnn + ".jpg", false, new HWFileCallBack()
		{
			@Override
			public void finish(Object path)
			{
				HWDevicesManager.getInstance().setDevicePreviewBitmap(devId, chnn, path.toString());
			}
			@Override
			public void error(Object errorobj)
			{
				HWLogUtils.e("保存预览图失败：" + errorobj.toString());
			}
		});
	}

	/**
	 * @Description: 销毁
	 */
	public void onDestroy()
	{
		// The battery listener is cleared; the stream and status listeners only while they are still
		// this adapter, as the screen shown next may have set its own. Talkback recording is closed.
		HWAPIManeger.setHwsdkDoorBellElectricityListener(null);
		if (HWAPIManeger.getRealTimeStreamListener() == this)
		{
			HWAPIManeger.setRealTimeStreamListener(null);
		}
		if (HWAPIManeger.getHwsdkDeviceOnlineStatusChangedListener() == this)
		{
			HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
		}
		if (mAudioRecord != null)
		{
			mAudioRecord.Close();
			mAudioRecord.setCallBack(null);
		}
	}

	@Override
	public void onDoorBellElectricity(int nDevID, int nRestCap)
	{
		if(mDeviceItem != null && nDevID == mDeviceItem.getnDevID())
		{
			// The remaining capacity travels as the message's what value, so a report of 80
			// reaches setPower(80) through MyHandler.
			myHandler.sendEmptyMessage(nRestCap);
		}
	}
	
	/**
	 * This replaces whatever listener HWAPIManeger currently holds, making this adapter the
	 * receiver of live frames again.
	 */
	public void setRealTimeStreamListener(){
		HWAPIManeger.setRealTimeStreamListener(this);
	}
	
	/**
	 * The activity is held weakly so a queued battery message does not keep a finished screen
	 * alive. If the activity is gone, the message is dropped.
	 */
	class MyHandler extends Handler{
		WeakReference<HWDeviceDoorBellLivePlayActivity> weakReference;
		public MyHandler(HWDeviceDoorBellLivePlayActivity activity){
			weakReference = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HWDeviceDoorBellLivePlayActivity activity = weakReference.get();
			if (activity != null) {
				activity.setPower(msg.what);
			}
		}
	}

}
