/*
 * Drives a paged four-pane live video view. It connects a ViewPager of four-pane pages to the
 * device list, starts and stops each pane's real-time stream through the SDK wrapper, and routes
 * incoming frames to the pane whose play context matches. Recording, snapshots, preset-position
 * captures and two-way talk all act on the current play layout of the current page, which is
 * reached through the pager adapter. Handler messages debounce the automatic screen change after
 * paging and clear a short rotation flag. init must run first, because it builds the pager adapter
 * and registers the receiver and SDK listeners that unregisterDeviceManagerReceiver later removes.
 */
package com.weldarix.xinsiji.modules.device.livevideo.frames;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseFragmentAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.livevideo.play.weight.HWScrollViewPager;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Serves as the SDK real-time stream listener and as the play-event listener for panes. Pane
 * events such as play, failure and reconnect come back here, and this class then starts or stops
 * the matching SDK stream.
 */
public class HWDeviceFourLayoutFragmentAdapter extends HWBaseFragmentAdapter implements HWAPIManeger.RealTimeStreamListener,
        HWDevPlayLayout.OnPlayEventListener {

    /**
     * Set in init from the fragment's activity. Toasts, receiver registration and UI-thread
     * callbacks all go through it, so the other methods assume init has already run.
     */
    private HWDeviceFourLayoutActivity mContext;
    private HWScrollViewPager mViewPager;
    //活动监听handler消息,延时屏幕改变
    private static final int DELAYED_SCREEN_CHANGE_HANDLER = 1000;
    /**
     * Message codes and delay for mHandler: code 1000 triggers the delayed auto screen change and
     * code 1001 clears isToggleScreen. The 1000 ms change delay is separate from the 500 ms toggle
     * delay used in setIsToggleScreen.
     */
    private static final int DELAYED_TOGGLE_SCREEN_HANDLER = 1001;
    private static final int DELEYED_SCREEN_CHANGE_TIME = 1000;
    private HWDeviceFourLayoutFragmentAdapter.DevicesManagerReceiver mDevicesManagerReceiver;
    private HWDevFourLayoutPagerAdapter mViewPagerAdapter;
    private Boolean isOnStreamTypeChanged = false;
    /**
     * The same list instance is given to the pager adapter, so updatePagerAdapter refills it in
     * place instead of replacing the reference.
     */
    private ArrayList<HWBaseDeviceItem> mDevicesItems; //列表数据
    /**
     * True from a successful startTalkBack until stopTalkBack. While it is set, pagerChanged
     * ignores swipes, and a page selection stops talk first.
     */
    private boolean isTalkBack; //是否开启对讲
    private HWAudioRecord mAudioRecord;
    /**
     * Created with no explicit looper, so it is bound to the looper of the thread that builds this
     * adapter. Both message codes only update state or call back into the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELAYED_SCREEN_CHANGE_HANDLER:
                    mContext.setAutoChangeScreen();
                    break;
                case DELAYED_TOGGLE_SCREEN_HANDLER:
                    isToggleScreen = false;
                    break;
            }
        }
    };
    /**
     * Set by pagerChanged just before it moves the pager itself. onPageScrollStateChanged then
     * skips itemMove notifications until the scroll reaches idle and resets the flag.
     */
    private boolean isPagerChange = false;
    /**
     * Set by setIsToggleScreen and cleared by the DELAYED_TOGGLE_SCREEN_HANDLER message 500 ms
     * later. While it is true, pagerChanged does nothing after the landscape toolbar step.
     */
    private boolean isToggleScreen = false; //是否正在切换横竖屏

    /**
     * Wires the pager, its adapter and the page listener, registers the device broadcast receiver
     * and both SDK listeners, and primes the beep player. The fragment's activity must be an
     * HWDeviceFourLayoutActivity, or the cast throws.
     */
    public void init(HWDeviceFourLayoutFragment mFragment, HWScrollViewPager mViewPager) {
        mContext = (HWDeviceFourLayoutActivity) mFragment.getActivity();
        this.mViewPager = mViewPager;
        mDevicesItems = HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices();

        // The adapter receives the fragment, the pager and the shared device list, so later
        // refills of mDevicesItems are visible to it.
        mViewPagerAdapter = new HWDevFourLayoutPagerAdapter(mFragment, mViewPager, mDevicesItems);

        mViewPager.setAdapter(mViewPagerAdapter);
        // The pager opens at the adapter's CENTER_INDICATOR position rather than at 0, and
        // pagerChanged moves one step either way from wherever it currently is.
        mViewPager.setCurrentItem(HWDevFourLayoutPagerAdapter.CENTER_INDICATOR);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Talk is tied to the pane of the current page, so it is closed before the
                // adapter's current position and play layouts change.
                if (isTalkBack) {
                    stopTalkBack();
                }
                // Order matters: the adapter learns the new position first, then resets its
                // layouts for that position and restores play state, and only then does the
                // activity reload its data.
                mViewPagerAdapter.setCurrentPosition(position);
                mViewPagerAdapter.resetAllPlayLayout(position);
                mViewPagerAdapter.recoverCurrentPlayState(true);
                mContext.initData();

                //加入一个倒计时切换屏幕
                if (mHandler.hasMessages(DELAYED_SCREEN_CHANGE_HANDLER)) {
                    mHandler.removeMessages(DELAYED_SCREEN_CHANGE_HANDLER);
                }
                mHandler.sendEmptyMessageDelayed(DELAYED_SCREEN_CHANGE_HANDLER, DELEYED_SCREEN_CHANGE_TIME);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // During a pagerChanged-driven move the activity is not told about the scroll. For
                // user drags, itemMove receives true while the pager is dragging or settling and
                // false once it is idle.
                if (isPagerChange) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        isPagerChange = false;
                    }
                } else {
                    mContext.itemMove(state != ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        registerDeviceManagerReceiver();
        HWAPIManeger.setRealTimeStreamListener(this);

        // The beep player is created and started at volume 0, so this first start is silent. Later
        // snapshots reuse the prepared player at volume 0.5.
        if (isPlayBeep()) {
            BEEP_VOLUME = 0.00f;
            playBeepSound();
        }

        //增加sdk码流通道状态
        HWAPIManeger.setHwsdkChannelSwitchedListener(new HWAPIManeger.HwsdkChannelSwitchedListener() {
            final int[] count = {0};

            @Override
            public void onChannelSwitched(int pChannelID, int eChannelSwitch) {
                count[0]++;
                if (eChannelSwitch == 0) {
                    HWLogUtils.d(">>>>>>>>>>>>>> 0CE_CHANNEL_SWITCH to P2P <<<<<<<<<<<<<<<<<");
                } else if (eChannelSwitch == 1) {
                    HWLogUtils.d(">>>>>>>>>>>>>> 1CE_CHANNEL_SWITCH to TSS <<<<<<<<<<<<<<<<<");
                } else {
                    HWLogUtils.d(">>>>>>>>>>>>>> 2CE_CHANNEL_SWITCH to LAN <<<<<<<<<<<<<<<<<");
                }
            }
        });
    }

    /**
     * 更新PagerAdapter数据
     */
    public void updatePagerAdapter() {
        // A null list from the data manager leaves the current items and adapter unchanged.
        ArrayList<HWBaseDeviceItem> fourLayoutDevices = HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices();
        if (null == fourLayoutDevices) return;
        // The shared list is cleared and refilled from the data manager, then handed back to the
        // adapter before notifyDataSetChanged redraws the pages.
        mDevicesItems.clear();
        mDevicesItems.addAll(HWDeviceFourLayoutDataManager.getInstance().getFourLayoutDevices());
        mViewPagerAdapter.setmDeviceItems(mDevicesItems);
        mViewPagerAdapter.notifyDataSetChanged();
    }

    public HWScrollViewPager getViewPager() {
        return mViewPager;
    }

    HWDevFourLayoutPagerAdapter getViewPagerAdapter() {
        return mViewPagerAdapter;
    }

    /**
     * 跳页
     */
    void pagerChanged(boolean isUpSwipedFromPortrait) {
        // In landscape the toolbar auto-hide starts even if the swipe is ignored below.
        if (!HWDeviceFourLayoutActivity.isPortScreen) {
            mContext.startAutoHideToolBar();  //横屏滑动后开始准备隐藏vedioControl
        }
        // Swipes are ignored during talk or rotation, so the debounce below is not restarted
        // either.
        if (isTalkBack || isToggleScreen) return;

        if (mHandler.hasMessages(DELAYED_SCREEN_CHANGE_HANDLER)) {
            mHandler.removeMessages(DELAYED_SCREEN_CHANGE_HANDLER);
        }
        mHandler.sendEmptyMessageDelayed(DELAYED_SCREEN_CHANGE_HANDLER, DELEYED_SCREEN_CHANGE_TIME);

        // Index of the current pane's device in the data manager's selected list. Each page holds
        // four devices, so index divided by 4 is the page number.
        int currentPosition = HWDeviceFourLayoutDataManager.getInstance()
                .getSelectedDevicePosition(mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout().getDeviceItem());
        // Bounds check. Going back is refused on page 0 (index below 4). Going forward is refused
        // on the last page, which is (size - 1) / 4. For example, with 10 devices the last page is
        // 9 / 4 = 2, so index 9 (page 2) cannot advance but index 5 (page 1) can.
        if (4 > currentPosition && !isUpSwipedFromPortrait)
            return;
        else if ((currentPosition / 4) >= (mDevicesItems.size() - 1) / 4 && isUpSwipedFromPortrait)
            return;

        isPagerChange = true;
        // An upward swipe moves to the next pager item and any other swipe to the previous one.
        mViewPager.setCurrentItem(isUpSwipedFromPortrait ?
                mViewPager.getCurrentItem() + 1 : mViewPager.getCurrentItem() - 1);
    }

    public void setIsToggleScreen() {
        // Marks a screen-orientation switch in progress. The flag clears itself after 500 ms
        // through the handler.
        isToggleScreen = true;
        mHandler.sendEmptyMessageDelayed(DELAYED_TOGGLE_SCREEN_HANDLER, 500);
    }

    /**
     * 本地录像
     */
    public void startRecord() {
        // If the current page or play layout cannot be reached, any exception is treated as
        // nothing to record. The same guard appears in the other current-pane actions.
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        // Panes without a device take no recording calls.
        if (currentPlayLayout.isNotDevice()) return;
        currentPlayLayout.recordStart();
    }

    public void stopRecord() {
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (currentPlayLayout.isNotDevice()) return;
        currentPlayLayout.recordStop();
    }

    /**
     * 保存单个窗口的预览图
     */
    public void savePiecPrv() {
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (currentPlayLayout.isNotDevice()) return;
        if (!currentPlayLayout.isPlaying()) return;
        final int devId = currentPlayLayout.getDeviceItem().getnDevID();
        final int chnn = currentPlayLayout.getDeviceItem().getnChannal();
        // The file name is built from device and channel, e.g. device 12 channel 3 gives
        // "12_3.jpg", so each capture replaces that channel's previous preview file.
        currentPlayLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH,
                devId + "_" + chnn + ".jpg", false, new HWFileCallBack() {
                    @Override
                    public void finish(Object result) {
                        HWDevicesManager.getInstance().setDevicePreviewBitmap(devId, chnn, result.toString());
                    }

                    @Override
                    public void error(Object errMsg) {
                        HWLogUtils.e("保存预览图失败：" + errMsg.toString());
                    }
                });
    }

    private MediaPlayer mShootMP;

    /**
     * Plays the camera shutter sound only when the notification stream volume is non-zero. The
     * player is created on first use, and if creation returns null no sound is played.
     */
    public void shootSound() {
        AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
            if (mShootMP == null) {
                mShootMP = MediaPlayer.create(mContext, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
            }
            if (mShootMP != null) {
                mShootMP.start();
            }
        }
    }

    /**
     * 截屏
     */
    public void cutOutPlayScreen(final HWDeviceFourLayoutActivity.CutOutCallBack cutOutCallBack) {
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (currentPlayLayout.isNotDevice()) return;
        if (currentPlayLayout.getHWFourBallLoading().getVisibility() == View.VISIBLE) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_wait);
            return;
        }
        if (!currentPlayLayout.isPlaying()) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
            return;
        }
        // The capture beep uses half volume. BEEP_VOLUME stays at 0.5 for later beeps because
        // playBeepSound applies the field each time.
        if (isPlayBeep()) {
            BEEP_VOLUME = 0.50f;
            playBeepSound();
        }
        final int currentTimeZoneInt = HWDateUtil.getCurrentTimeZoneInt();
        //初始化本地时间
        Long now = System.currentTimeMillis();
        // date[0] is a file-name-safe local time and date[1] is the time stored with the album
        // record. The array lets the server-time callback overwrite both. date[0] is read when the
        // file name is built, and date[1] is read only when the capture finishes.
        final String[] date = {HWDateUtil.getFormatStringDateFromPath(now),
                HWDateUtil.getFormatStringUTCDate(now)};
        HWLogUtils.e("本地时间：" + date[0]);
        HWAPIManeger.HwsdkMngGetServerTime(currentTimeZoneInt, new HWCallBack() {
            @Override
            public void callback(Object status, Object data) {
                if ("SUCCESS".equals(status) && data != null) {
                    HWServerTime serverTime = (HWServerTime) data;
                    if (!HWStringUtils.isEmpty(serverTime.dateTime)) {
                        // Each '-', space and ':' becomes '_' so the server time can sit in a file
                        // name; for example "a-b c:d" becomes "a_b_c_d".
                        date[0] = serverTime.dateTime.replaceAll("-", "_")
                                .replaceAll(" ", "_").replaceAll(":", "_");
                        date[1] = serverTime.dateTime;
                        HWLogUtils.e("获取服务器时间：" + date[0]);
                    }
                }
            }
        });
        currentPlayLayout.cutOutPlayScreen(HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH,
                "hw_record_" + date[0] + ".jpg", false, new HWFileCallBack() {
                    @Override
                    public void finish(Object result) {
                        // The file callback may arrive off the main thread, so database, sound and
                        // UI work are posted to the activity's UI thread.
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String mRecordVideoPath = (String) result;
                                // An empty result path ends the capture silently: no album entry,
                                // no sound and no success callback.
                                if (!TextUtils.isEmpty(mRecordVideoPath)) {
                                    HWFileUtil.saveAlbumFileInfoToDB(
                                            0, mRecordVideoPath, 0, date[1]);
                                    shootSound();
                                    cutOutCallBack.onCutOutSuccess(mRecordVideoPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void error(Object errMsg) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_fail);
                            }
                        });
                    }
                });
    }

    /**
     * 预置位截屏
     */
    public void cutOutPresetPositionPicture(final HWSimpleCallback<String, HWSimpleResponse<Integer>> callback) {
        final HWSimpleResponse response = new HWSimpleResponse();
        response.setCode(-1);

        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            callback.onFailure(response);
            return;
        }
        if (currentPlayLayout.isNotDevice()) {
            callback.onFailure(response);
            return;
        }
        if (!currentPlayLayout.isPlaying()) {
            // Only the stopped-stream case carries an info message. The other failures return code
            // -1 with no info.
            response.setInfo(R.string.hw_device_record_video_not_open);
            callback.onFailure(response);
            return;
        }
        currentPlayLayout.cutOutPlayScreen(HWConstant.DEVICE_PRESET_POSITION_SAVE_LOCAL_PATH,
                "hw_preset_pos_" + HWDateUtil.getFormatStringDateFromPath(System.currentTimeMillis()) + ".jpg", false, new HWFileCallBack() {
                    @Override
                    public void finish(Object result) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String mRecordVideoPath = (String) result;
                                if (TextUtils.isEmpty(mRecordVideoPath)) {
                                    callback.onFailure(response);
                                } else {
                                    callback.onSuccess(mRecordVideoPath);
                                }
                            }
                        });
                    }

                    @Override
                    public void error(Object errMsg) {
                        mContext.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(response);
                            }
                        });
                    }
                });
    }

    /**
     * 对讲
     */
    void startTalkBack() {
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (currentPlayLayout.isNotDevice()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
            return;
        }
        if (currentPlayLayout.getHWFourBallLoading().getVisibility() == View.VISIBLE) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_wait);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
            return;
        }
        if (!currentPlayLayout.isPlaying()) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceListPauseStream);
            return;
        }
        // The audio recorder comes from its own GetInstance and is kept after the first use.
        if (mAudioRecord == null) {
            mAudioRecord = HWAudioRecord.GetInstance();
        }
        // The flag and the page's talk state are set before the recorder opens, so pagerChanged
        // and onPageSelected already see talk as active.
        isTalkBack = true;
        mViewPagerAdapter.getmCurrentFourLayout().setTalkBack(isTalkBack);
        // The recording parameters come from the pane's frequency type. Captured buffers then flow
        // to mAudioCallBack.
        int mFrequency = currentPlayLayout.getFrequencyType();
        mAudioRecord.Open(mFrequency, 0, 1);
        mAudioRecord.setCallBack(mAudioCallBack);
        HWLogUtils.i("startTalkBack start talk!");
    }

    /**
     * Closes the recorder and clears the talk flag if a recorder exists, then restores the pane's
     * audio playback only while the pane is still playing. This runs safely when talk was never
     * started.
     */
    void stopTalkBack() {
        if (mAudioRecord != null) {
            mAudioRecord.Close();
            isTalkBack = false;
            mViewPagerAdapter.getmCurrentFourLayout().setTalkBack(isTalkBack);
        }
        HWDevPlayLayout currentPlayLayout;
        try {
            currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
        } catch (Exception e) {
            return;
        }
        if (!currentPlayLayout.isPlaying()) return;
        currentPlayLayout.recoverAudioPlayState();
        // The stream is closed only when the pane is playing and outStream is set.
        if (outStream != null) {
            try {
                outStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private BufferedOutputStream outStream = null;

    /**
     * Writes and flushes each buffer to outStream. I/O errors are printed and swallowed.
     */
    public void saveBytesToFile(byte[] bytes) {
        try {
            outStream.write(bytes);
            outStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack() {
        @Override
        public void onCallBack(byte[] data, int nLen, int volume) {
            // Each captured buffer is sent to the device through the devices manager with its
            // length. The level is then broadcast as HWDeviceLivePlayTalkBackVolume along with the
            // volume value.
            HWLogUtils.i("HWAudioCallBack onCallBack->data::nLen::size==("
                    + (data == null ? 0 : data.length) + ")" + nLen + ", " + volume + ")");
            // 发送对讲
            HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(data, nLen);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackVolume, volume);
        }
    };

    /**
     * Listens for device-manager broadcasts. Only intents with this exact action string reach
     * DevicesManagerReceiver.
     */
    private void registerDeviceManagerReceiver() {
        mDevicesManagerReceiver = new HWDeviceFourLayoutFragmentAdapter.DevicesManagerReceiver();
        android.content.IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        mContext.registerReceiver(mDevicesManagerReceiver, filter);
    }

    /**
     * 解绑
     */
    void unregisterDeviceManagerReceiver() {
        // The null check covers only the receiver. The stream and channel listeners set in init
        // are cleared in every case.
        if (mDevicesManagerReceiver != null) {
            mContext.unregisterReceiver(mDevicesManagerReceiver);
        }
        HWAPIManeger.setRealTimeStreamListener(null);
        HWAPIManeger.setHwsdkChannelSwitchedListener(null);
    }

    @Override
    public void realTimeStream(long playContext, HWFrameInfo frameInfo) {
        // Forwards a frame only to the current page's current pane, and only when the frame's play
        // context is non-zero and equals the context stored by getRealTimeStreamStart. Frames for
        // other panes are dropped here.
        try {
            HWDevPlayLayout currentPlayLayout = mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout();
            if (currentPlayLayout.isNotDevice() || playContext == 0 || playContext != currentPlayLayout.getPlayContext()) {
                return;
            }
            currentPlayLayout.inputRealStream(frameInfo);
        } catch (Exception e) {
            // Exceptions while the pager or layouts are not ready are logged and the frame is
            // dropped.
            HWLogUtils.d("viewpager is not ready");
            return;
        }
    }

    /**
     * Reads the broadcast type from the "type" extra and refreshes the pager adapter. Broadcasts
     * without a type are ignored.
     */
    public class DevicesManagerReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) intent
                    .getExtras().get("type");
            if (type == null) return;
            switch (type) {
                case HWDeviceManagerBroadcastTypeDeviceOnline: {
                    mViewPagerAdapter.updateOnlineState();
                    HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
                    // If the current device is no longer at online status 1 after an online-state
                    // change, talk is stopped.
                    if (item != null && item.getOnLineStatus() != 1) {
                        stopTalkBack();
                    }
                    return;
                }
                case HWDeviceManagerBroadcastTypeDevicePreviewRefresh: {
                    mViewPagerAdapter.notifyDataSetChanged();
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    public void onPlay(HWDevPlayLayout playLayout) {
        // A pane asking to play starts a new SDK stream with isShouldPlay true.
        getRealTimeStreamStart(playLayout, true);
    }

    @Override
    public void onPrevCutshot(HWDevPlayLayout playLayout) {
        // Same preview capture as savePiecPrv for the given pane, with the third argument true and
        // no playing check.
        if (playLayout.isNotDevice()) return;
        final int devId = playLayout.getDeviceItem().getnDevID();
        final int chnn = playLayout.getDeviceItem().getnChannal();
        playLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH,
                devId + "_" + chnn + ".jpg", true, new HWFileCallBack() {
                    @Override
                    public void finish(Object result) {
                        HWDevicesManager.getInstance().setDevicePreviewBitmap(devId, chnn, result.toString());
                    }

                    @Override
                    public void error(Object errMsg) {
                        HWLogUtils.e("保存预览图失败：" + errMsg.toString());
                    }
                });
    }

    @Override
    public void onPlayFail(HWDevPlayLayout playLayout) {
        // Stops the SDK stream of a pane whose playback failed, using the pane's stored play
        // context. The stop result is ignored.
        if (playLayout.isNotDevice()) return;
        final int devId = playLayout.getDeviceItem().getnDevID();
        final int chnn = playLayout.getDeviceItem().getnChannal();
        final long context = playLayout.getPlayContext();
        final String devCode = playLayout.getDeviceItem().getDevCode();
        int mStreamType = HWDevicesManager.getInstance().getRealStreamType();
        // Stream-type mapping used by every start and stop here: type 3 becomes 0, and a device
        // code ending in "ZXXM" forces 0. For example, real type 3 gives 0, while type 1 stays 1
        // unless that suffix is present.
        mStreamType = mStreamType == 3 ? 0 : mStreamType;
        mStreamType = (!TextUtils.isEmpty(devCode) && devCode.endsWith("ZXXM")) ? 0 : mStreamType;

        HWLogUtils.e("rts_speed onPlayFail(HWDevPlayLayout playLayout) device is " +
                ((playLayout.getDeviceItem() == null) ? "null" : playLayout.getDeviceItem().getStrChanName()));
        HWAPIManeger.HwsdkDevRealTimeStreamStop(devId, chnn, (byte) mStreamType, context,
                new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                    }
                });
    }

    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        // Reconnect stops the current stream and, only if the stop returns code 0, starts a new
        // one with isShouldPlay false.
        if (playLayout.isNotDevice()) return;
        final HWBaseDeviceItem deviceItem = playLayout.getDeviceItem();
        int mStreamType = HWDevicesManager.getInstance().getRealStreamType();
        mStreamType = mStreamType == 3 ? 0 : mStreamType;
        mStreamType = deviceItem.getDevCode().endsWith("ZXXM") ? 0 : mStreamType;
        HWLogUtils.e("rts_speedonPlayReconn(final HWDevPlayLayout playLayout) device is " + deviceItem.getStrChanName());
        HWAPIManeger.HwsdkDevRealTimeStreamStop(deviceItem.getnDevID(), deviceItem.getnChannal(), (byte) mStreamType,
                playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object result, Object data) {
                        Integer code = (Integer) result;
                        if (code == 0) getRealTimeStreamStart(playLayout, false);
                    }
                });
    }

    @Override
    public void onStreamTypeChanged(HWDevPlayLayout playLayout) {
        // Stops the pane's stream using the sham stream type rather than the real one, then
        // restores play state on every pane of the current page. That restore runs whatever the
        // stop result is.
        if (playLayout.isNotDevice()) return;
        isOnStreamTypeChanged = true;
        final HWBaseDeviceItem deviceItem = playLayout.getDeviceItem();
        int mStreamType = HWDevicesManager.getInstance().getShamStreamType();
        mStreamType = deviceItem.getDevCode().endsWith("ZXXM") ? 0 : mStreamType;
        mStreamType = mStreamType == 3 ? 0 : mStreamType;
        HWLogUtils.e("rts_speedonStreamTypeChanged(final HWDevPlayLayout playLayout) device is "
                + deviceItem.getStrChanName() + " stream type == " + mStreamType);
        HWAPIManeger.HwsdkDevRealTimeStreamStop(deviceItem.getnDevID(), deviceItem.getnChannal(), (byte) mStreamType,
                playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        mViewPagerAdapter.getmCurrentFourLayout().recoverAllPlayState();
                    }
                });
    }

    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {
        // Reports a failed recording. A loading pane or a stopped stream always broadcasts
        // HWDeviceLiveRecordFail. A playing pane broadcasts it only while it is still recording,
        // but always shows the failure toast.
        if (playLayout.isNotDevice()) return;
        if (playLayout.getHWFourBallLoading().getVisibility() == View.VISIBLE) {
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_wait);
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordFail);
            return;
        }
        if (!playLayout.isPlaying()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordFail);
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_not_open);
        } else {
            if (playLayout.isRecording()) {
                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                        HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordFail);
            }
            HWUIUtils.showToast(mContext, R.string.hw_device_record_video_fail);
        }
    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {
        if (playLayout.isNotDevice()) return;
        // The success broadcast depends on the current page's current pane having stopped
        // recording, not on the pane passed in.
        if (!mViewPagerAdapter.getmCurrentFourLayout().getCurrentPlayLayout().isRecording()) {
            HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(
                    HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLiveRecordSucceed);
        }
    }

    @Override
    public void onForceRequestIFrame(HWDevPlayLayout playLayout) {
        // A forced I-frame is requested only for device panes whose device is at online status 1.
        // The device item is cast to a camera item, and the result is ignored.
        if (playLayout.isNotDevice()) return;
        if (!playLayout.isNotDevice()
                && playLayout.getDeviceItem().getOnLineStatus() == 1) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe(
                    (HWCamareDeviceItem) playLayout.getDeviceItem(),
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object data) {
                        }
                    });
        }
    }

    /**
     * Requests a real-time stream for the pane's device and channel. On success it stores the
     * returned context so realTimeStream can route frames, then starts playback and sets audio.
     */
    private void getRealTimeStreamStart(final HWDevPlayLayout playLayout, final boolean isShouldPlay) {
        if (playLayout.isNotDevice()) return;
        final HWBaseDeviceItem deviceItem = playLayout.getDeviceItem();
        // 获取对象的流类型
        int mStreamType = HWDevicesManager.getInstance().getRealStreamType();
        mStreamType = mStreamType == 3 ? 0 : mStreamType;
        mStreamType = deviceItem.getDevCode().endsWith("ZXXM") ? 0 : mStreamType;

        HWLogUtils.e("rts_speed[" + (playLayout.isNotDevice() ? "null" : playLayout.getDeviceItem()
                .getStrChanName()) + "]" + "开始请求实时流数据");
        HWAPIManeger.HwsdkDevRealTimeStreamStart(deviceItem.getnDevID(), deviceItem.getnChannal(),
                (byte) mStreamType, new HWCallBack() {
                    @Override
                    public void callback(Object result, Object data) {
                        Integer code = (Integer) result;
                        // Success needs code 0 and a non-zero Long context. Anything else,
                        // including a null or non-Long data value, is only logged and leaves the
                        // pane as it was.
                        if (code == 0 && data instanceof Long && ((Long) data) != 0) {
                            Long context = (Long) data;
                            HWLogUtils.e("rts_speed[" + (playLayout.isNotDevice() ? "null"
                                    : playLayout.getDeviceItem().getStrChanName()) + "]"
                                    + "请求实时流数据成功 context=" + context);
                            playLayout.setPlayContext(context);
                            playLayout.play(isShouldPlay);
                            // Audio is opened only when the pane is selected and audio is enabled
                            // globally, so unselected panes play muted.
                            playLayout.setOpenAudio(playLayout.getSelected() && HWDevicesManager.getInstance().isOpenAudio());
                        } else {
                            HWLogUtils.e("rts_speed[" + (playLayout.isNotDevice() ? "null"
                                    : playLayout.getDeviceItem().getStrChanName()) + "]"
                                    + "请求实时流数据失败" + code);
                        }
                    }
                });
    }

    // 播放声音部分
    private float BEEP_VOLUME = 0.50f;
    /**
     * Beep player shared by init and cutOutPlayScreen. It is created once by initBeepSound and
     * rewound by beepListener after each play.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 查看是否要播放音频
     */
    private boolean isPlayBeep() {
        // A beep plays only when audio is enabled in the devices manager and the ringer mode is
        // normal; silent and vibrate modes suppress it.
        boolean shouldPlayBeep = HWDevicesManager.getInstance().isOpenAudio();
        if (!shouldPlayBeep) return false;
        AudioManager audioService = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            shouldPlayBeep = false;
        }
        return shouldPlayBeep;
    }

    /**
     * 播放截图提示音
     */
    private void playBeepSound() {
        // Creates the player on first use. If preparation failed earlier, mediaPlayer is null and
        // the beep is skipped.
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            mediaPlayer.start();
        }
    }


    private void initBeepSound() {
        if (mediaPlayer == null) {
            // The activity's volume keys are pointed at the music stream, which is the stream this
            // player uses.
            mContext.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // Loads the bundled cutout sound from raw resources. The descriptor is closed once the
            // data source holds its offset and length.
            AssetFileDescriptor file = mContext.getResources().openRawResourceFd(R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On an I/O error the player is dropped, so the next playBeepSound tries to build
                // it again.
                mediaPlayer = null;
            }
        }
    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        // Rewinding to 0 after completion lets the same prepared player start again on the next
        // beep without a new prepare.
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };
}
