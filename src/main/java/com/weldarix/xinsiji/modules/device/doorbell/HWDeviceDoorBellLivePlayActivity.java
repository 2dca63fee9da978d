/*
 * Runs the live view screen for a doorbell camera: it shows the video stream, the
 * online/sleep/offline state and the battery level, and handles mute, hold-to-talk, snapshot,
 * unlock and light toggles. Most work is passed to the activity's adapter or the play layout, and
 * the SDK wrappers in HWAPIManeger are called with a device ID, a command byte and a payload.
 * Stream control runs through the HWDevPlayLayout callbacks: onPlay starts a stream and stores the
 * returned play context, realTimeStream feeds only frames whose context matches it, and
 * onPlayReconn stops and then restarts the stream. SDK results arrive on callbacks and are posted
 * with runOnUiThread before any view is touched. Setup in onCreate must run in the order initView,
 * initData, initEvent, because initData and initEvent use the views that initView finds.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWBaseApplication;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellLivePlayerMenu;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellOfflineHelpDialog;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellOfflineHintView;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellOnlineStatusView;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellPowerWarningView;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellTitleBar;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWTalkBackRippleLayout;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * 门铃摄像头直播
 */
public class HWDeviceDoorBellLivePlayActivity extends HWBaseActivity implements View.OnClickListener, HWDoorBellTitleBar.OnBackBtnClickListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener, HWDevPlayLayout.OnPlayEventListener, HWDoorBellOfflineHintView.Callback {

    /**
     * Length of the slide-in animation for the low-battery warning in showPowerWarning.
     */
    private static final int ANIMATION_DURATION = 4000; // 动画时间,单位毫秒
    public static final String TAG = "com.weldarix.xinsiji.modules.device.doorbell.HWDeviceDoorBellLivePlayActivity";
    private HWDoorBellTitleBar titleBar; // 标题栏
    private HWDevPlayLayout mPlayLayout;
    private HWDoorBellOfflineHintView mHWDoorBellOfflineHintView; // 门铃离线提示
    /**
     * Registered with HWDeviceLiveReceiverManager in initData and unregistered in onDestroy, so
     * the pair must stay balanced.
     */
    private ViewUpdateReceiver mViewUpdateReceiver;
    /**
     * Set in initData by casting the inherited mAdapter, which getActivityAdapter supplies; most
     * other methods use it without a null check, so they need initData to have run first.
     */
    private HWDeviceDoorBellLivePlayActivityAdapter mActivityAdapter;
    /**
     * Its logo and status text are switched among offline, online and sleep by
     * setViewsStateByDoorBellState.
     */
    private HWDoorBellOnlineStatusView mOnlineStatusView;
    private HWDoorBellPowerWarningView mHWDoorBellPowerWarningView; // 电量不足提示
    /**
     * Hidden in initState once a device item exists, and made visible again on the first setPower
     * call.
     */
    private ImageView mBatteryIv;
    private TextView mPowerTxt;
    private HWTalkBackRippleLayout mRippleLayout; // 长按对讲水波纹布局
    private HWLiveToolCircleBtn mMuteBtn; // 视频播放时禁音按钮
    private HWLiveToolCircleBtn mTalkBtn; // 视频播放时长按对讲按钮
    private HWLiveToolCircleBtn mTakePhotoBtn; // 视频播放时直播按钮
    private HWDoorBellLivePlayerMenu mVisitorsRecordMenu; // 访客记录菜单
    private HWDoorBellLivePlayerMenu mVideoQueryMenu; // 视频查询菜单
    private HWDoorBellLivePlayerMenu mDoorBellUnlockMenu; // 门铃开锁菜单
    private HWDoorBellLivePlayerMenu mDoorBellNightLightMenu; // 门铃夜灯菜单
    private HWDoorBellLivePlayerMenu mDoorBellIndicatorLightMenu; // 门铃指示灯菜单
    private Handler mHandler; // 每3秒通知摄像机发送一次电量信息
    /**
     * Repeating task posted on mHandler: it first runs one second after initData and then reposts
     * itself every 3000 ms until onDestroy removes it.
     */
    private Runnable runnable;


    /**
     * The audio mode and volume stream are set before super.onCreate; onDestroy puts the mode back
     * to MODE_NORMAL.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // 获取系统AudioManager管理类
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 设置模式为通信模式，只有通信模式才是可控的；
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        // 音量键控制通话音量
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_live_paly_activity);
        initView();
        initData();
        initEvent();
    }

    /**
     * Only looks up views; listeners and data are attached later in initData and initEvent.
     */
    private void initView() {
        titleBar = findViewById(R.id.title_bar);
        mPlayLayout = findViewById(R.id.play_layout);
        mHWDoorBellOfflineHintView = findViewById(R.id.offline_hint_view);
        mOnlineStatusView = findViewById(R.id.online_status_view);
        mHWDoorBellPowerWarningView = findViewById(R.id.power_warning_view);
        mBatteryIv = findViewById(R.id.battery_iv);
        mPowerTxt = findViewById(R.id.tv_power);
        mRippleLayout = findViewById(R.id.hold_to_talk_ripple_layout);

        mMuteBtn = findViewById(R.id.btn_mute);
        mTalkBtn = findViewById(R.id.btn_hold_to_talk);
        mTakePhotoBtn = findViewById(R.id.btn_take_photo);

        mVisitorsRecordMenu = findViewById(R.id.menu_visitors_record);
        mVideoQueryMenu = findViewById(R.id.menu_video_query);
        mDoorBellUnlockMenu = findViewById(R.id.menu_door_bell_unlock);
        mDoorBellNightLightMenu = findViewById(R.id.menu_door_bell_night_light);
        mDoorBellIndicatorLightMenu = findViewById(R.id.menu_door_bell_indicator_light);

    }

    /**
     * Sizes the player, wires the play layout to the device, registers the receiver, loads adapter
     * data and starts the repeating device message.
     */
    private void initData() {
        // The cast assumes mAdapter holds the object built by getActivityAdapter; any other
        // adapter type would throw ClassCastException here.
        mActivityAdapter = (HWDeviceDoorBellLivePlayActivityAdapter) mAdapter;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The player takes the full screen width minus a 3 dp margin on each side, with a 16:9
        // height. Example: on a 1080 px screen where dip2px(3) returns 9, width = 1080 - 18 = 1062
        // and height = 1062 * 9 / 16 = 597 after integer division.
        layoutParams.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext()) - HWUIUtils.dip2px(3) * 2;
        layoutParams.height = layoutParams.width * 9 / 16;
        mPlayLayout.setLayoutParams(layoutParams);
        // The offline hint reuses the same params object, so it covers the player at exactly the
        // same size; it stays hidden until the state check shows it.
        mHWDoorBellOfflineHintView.setLayoutParams(layoutParams);
        mHWDoorBellOfflineHintView.setVisibility(View.GONE);
        // 门铃播放模式
        mPlayLayout.setMode(HWDevPlayLayout.PlayMode.MODE_DOORBELL);
        mPlayLayout.setDeviceItem(mActivityAdapter.getDeviceItem());
        mPlayLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(mActivityAdapter.getDeviceItem()));
        mHWDoorBellPowerWarningView.setVisibility(View.INVISIBLE);

        // Button types 1, 2 and 3 are assigned to the mute, talk and photo buttons in that order.
        mMuteBtn.setBtnType(1);
        mTalkBtn.setBtnType(2);
        mTakePhotoBtn.setBtnType(3);
        mViewUpdateReceiver = new ViewUpdateReceiver();
        HWDeviceLiveReceiverManager.getInstance().registerLiveReceiver(mViewUpdateReceiver);
        // Adapter data must be loaded before setViewsStateByDoorBellState reads the device item
        // below.
        mActivityAdapter.initData();
        setViewsStateByDoorBellState();
        // The checked state of the mute button mirrors the audio setting stored for this device in
        // HWDevicesManager.
        if (HWDevicesManager.getInstance().getDeviceAudioOpened(mActivityAdapter.getDeviceItem())) {
            // 如果设备为开音状态
            mMuteBtn.setIsChecked(true);
            mPlayLayout.setOpenAudio(true);
        } else {
            // 默认为禁音
            mMuteBtn.setIsChecked(false);
            mPlayLayout.setOpenAudio(false);
        }
        mMuteBtn.check();
        // initState runs after the state views are filled and swaps in the manager's current
        // device item.
        initState();
        mHandler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The payload (0x01 with command byte 8) is sent only while a device item exists;
                // the task reposts itself either way, and the empty callback ignores the result.
                if (mActivityAdapter != null && mActivityAdapter.getDeviceItem() != null) {
                    byte[] bytes = {(byte) 0x01};
                    HWCallBack callBack = new HWCallBack() {
                        @Override
                        public void callback(Object code, Object message) {

                        }
                    };
                    HWAPIManeger.HwsdkDevUtFromClientToDev(mActivityAdapter.getDeviceItem().getnDevID(), (byte) 8, bytes, callBack);
                }
                mHandler.postDelayed(this, 3000);
            }
        };
        // The first run comes one second after setup, and later runs come every three seconds from
        // inside run().
        mHandler.postDelayed(runnable, 1000);
    }

    /**
     * 设备初始状态
     */
    private void initState() {
        // 获取最新的当前设备数据
        HWCamareDeviceItem item = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        // With no current item, the icons keep their layout defaults, but the adapter still gets
        // the null item below.
        if (item != null) {
            // 添加来源为1时隐藏设置按钮
            if (item.getnAddFrom() == 1) {
                titleBar.setSettingBtnVisibility(View.GONE);
            }
            // 初始化夜灯状态
            if (item.getNightLightFlag() == 1) {
                mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
            } else {
                mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
            }
            // 初始化门铃指示灯状态
            if (item.getInstructionLightFlag() == 1) {
                mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
            } else {
                mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
            }
            mBatteryIv.setVisibility(View.GONE);
        }
        // The adapter's device item is replaced, so later calls to getDeviceItem return this
        // object.
        mActivityAdapter.setDeviceItem(item);
    }

    /**
     * Attaches every click, talk-back, play-event and offline-help listener; it must run after
     * initView, because each target view is found there.
     */
    private void initEvent() {
        titleBar.setOnBackBtnClickListener(this);
        // 标题右侧设置按钮点击事件
        titleBar.setOnSettingBtnClickListener(new HWDoorBellTitleBar.OnSettingBtnClickListener() {
            @Override
            public void onSettingBtnClick() {
                // While talk-back is active the settings page cannot be opened, the same rule the
                // visitors-record and video-query menus follow.
                if (mActivityAdapter.isTalking()) {
                    return;// 对讲中则屏蔽这些操作
                }
                // 进入门铃设置页面
                mActivityAdapter.gotoDoorBellSettings();
            }
        });
        mHWDoorBellOfflineHintView.setCallback(this);
        mPlayLayout.setPlayEventListener(this); // 视频播放事件监听
        // 视频中底部工具栏点击事件
        mMuteBtn.setOnClickListener(this);
        // The talk button uses a press/release listener instead of a click listener, so holding it
        // drives talkBackBtnDown and releasing it drives talkBackBtnUp.
        mTalkBtn.setTalkBackListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        // 访客记录菜单按钮点击事件
        mVisitorsRecordMenu.setOnClickListener(this);
        // 视频查询菜单按钮点击事件
        mVideoQueryMenu.setOnClickListener(this);
        // 门铃解锁菜单按钮点击事件
        mDoorBellUnlockMenu.setOnClickListener(this);
        // 门铃夜灯菜单按钮点击事件
        mDoorBellNightLightMenu.setOnClickListener(this);
        // 门铃指示灯菜单按钮点击事件
        mDoorBellIndicatorLightMenu.setOnClickListener(this);
    }

    /**
     * Saves a preview snapshot and the play state through the adapter, then stops the battery
     * query timer that onResume starts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mActivityAdapter.savePicPrv(mPlayLayout); // 保存预览截图、保存之前的预览播放状态
        mPlayLayout.stopQueryBatteryPowerTimer();
    }

    /**
     * Restores the stream listener and battery timer, then acts on the device state: status 1
     * starts playback if it is not already running, status 2 shows a toast and closes the screen,
     * and status 0 leaves the offline view as it is.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mActivityAdapter != null) {
            // The listener is set again on each resume so stream data reaches this screen after it
            // returns to the front.
            mActivityAdapter.setRealTimeStreamListener(); // 再次设置实时流监听
            HWBaseDeviceItem device = mActivityAdapter.getDeviceItem(); // 获取设备对象
            mPlayLayout.startQueryBatteryPowerTimer();
            // The device item is not null-checked here; it relies on initState or the adapter
            // having set one.
            if (device.getOnLineStatus() == 1) {// 在线或正常状态
                if (!mPlayLayout.isPlaying()) {
                    // 设置播放默认界面
                    playVideo();
                }
            } else if (device.getOnLineStatus() == 2) { // 睡眠状态
                HWUIUtils.showToast(this, R.string.hw_dbell_device_asleep);
                finish();
            }
        }
    }

    public void playVideo() {
        if (mPlayLayout != null) {
            mPlayLayout.playVideo();
        }
    }

    /**
     * A new intent is passed to the adapter first, and the status views are then redrawn from
     * whatever device item it leaves.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mActivityAdapter.onNewIntent(intent);
        setViewsStateByDoorBellState();
    }

    /**
     * Maps online status to the status views: 0 shows the offline logo and hint view, 1 shows the
     * online logo, 2 shows the sleep logo, and both 1 and 2 hide the hint. Any other value only
     * logs an error and leaves the views as they were.
     */
    public void setViewsStateByDoorBellState() {
        HWBaseDeviceItem doorBellItem = mActivityAdapter.getDeviceItem();
        if (doorBellItem != null) {
            titleBar.setMainTitle(mActivityAdapter.getDeviceItem().getStrChanName());
            if (doorBellItem.getOnLineStatus() == 0) {
                mOnlineStatusView.setLogo(R.mipmap.hw_door_bell_status_offline);
                mOnlineStatusView.setStatus(R.string.hw_device_fragment_device_un_line);
                mHWDoorBellOfflineHintView.setVisibility(View.VISIBLE);
            } else if (doorBellItem.getOnLineStatus() == 1) {
                mOnlineStatusView.setLogo(R.mipmap.hw_door_bell_status_online);
                mOnlineStatusView.setStatus(R.string.hw_device_fragment_dbell_on_line);
                mHWDoorBellOfflineHintView.setVisibility(View.GONE);
            } else if (doorBellItem.getOnLineStatus() == 2) { // 睡眠中
                mOnlineStatusView.setLogo(R.mipmap.hw_door_bell_status_sleep);
                mOnlineStatusView.setStatus(R.string.hw_device_fragment_dbell_on_line_sleep);
                mHWDoorBellOfflineHintView.setVisibility(View.GONE);
            } else {
                HWLogUtils.e("door_bell" + "setViewsStateByDoorBellState illegal online status" + doorBellItem.getOnLineStatus());
            }
        }
    }

    /**
     * Called by the base activity to create the adapter that initData later casts to the doorbell
     * adapter type.
     */
    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWDeviceDoorBellLivePlayActivityAdapter(this);
    }

    @Override
    public void onBackBtnClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Handles bottom-bar and menu taps. Mute, snapshot and video query first require the doorbell
     * to be online, and the visitors-record and video-query menus are blocked during talk-back.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mute:
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                // A checked mute button turns audio on and stores that choice per device so later
                // sessions restore it; unchecked turns audio off and stores false.
                if (mMuteBtn.isChecked()) { //禁言
                    mPlayLayout.setOpenAudio(true);
                    HWUIUtils.showToast(this, R.string.hw_device_talk_open_notice);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(mActivityAdapter.getDeviceItem(), true);
                } else {
                    mPlayLayout.setOpenAudio(false);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(mActivityAdapter.getDeviceItem(), false);
                }
                mMuteBtn.check();
                break;
            case R.id.btn_take_photo:
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                // The adapter performs the snapshot, and this activity exposes cutOutPlayScreen
                // and checkTakePhotoBtn for that flow.
                mActivityAdapter.takePhoto();
                break;
            case R.id.menu_visitors_record: // 访客记录菜单
                if (mActivityAdapter.isTalking()) {
                    return;// 对讲中则屏蔽这些操作
                }
                mActivityAdapter.gotoVisitorsRecord();
                break;
            case R.id.menu_video_query: // 视频查询菜单
                if (!mActivityAdapter.isDoorBellOnline()) {
                    noticeDoorBellOffOnline();
                    return;
                }
                if (mActivityAdapter.isTalking()) {
                    return;// 对讲中则屏蔽这些操作
                }
                // 进入录像查询
                mActivityAdapter.gotoVideoQuery();
                break;
            case R.id.menu_door_bell_unlock: // 门铃解锁菜单
                // Unlock needs confirmation: only the positive button sends the command, and
                // cancel just closes the dialog.
                HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.hw_prompt));
                builder.setMessage(getResources().getString(R.string.hw_doorbell_unlock_confirm));
                builder.setPositiveButton(getResources().getString(R.string.hw_confirm), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        byte[] bytes = new byte[]{(byte) 0x01};
                        HWCallBack callBack = new HWCallBack() {
                            @Override
                            public void callback(final Object code, Object message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The SDK returns the code as an Object, cast to int here;
                                        // 0 shows the success toast and any other value shows the
                                        // failure toast.
                                        if ((int) code == 0) {
                                            HWUIUtils.showToast(HWDeviceDoorBellLivePlayActivity.this, getResources().getString(R.string.hw_operation_success));
                                        } else {
                                            HWUIUtils.showToast(HWDeviceDoorBellLivePlayActivity.this, getResources().getString(R.string.hw_operation_failed));
                                        }
                                    }
                                });
                            }
                        };
                        // Sent with command byte 10 and the one-byte payload 0x01 once the dialog
                        // has been dismissed.
                        HWAPIManeger.HwsdkDevUtFromClientToDev(mActivityAdapter.getDeviceItem().getnDevID(), (byte) 10, bytes, callBack);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.menu_door_bell_night_light: // 门铃夜灯菜单
                // The payload is {0x01, new state}. The icon and local flag change at once, before
                // the device replies, and the callback undoes the change on failure.
                byte[] bytes = new byte[2];
                bytes[0] = 0x01; // 夜灯标志
                // The previous flag is captured before it changes so the failure path can restore
                // it exactly.
                final byte prevNightLightFlag = mActivityAdapter.getDeviceItem().getNightLightFlag();
                if (mActivityAdapter.getDeviceItem().getNightLightFlag() == 1) {
                    bytes[1] = 0x00; // 关闭夜灯
                    mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
                } else {
                    bytes[1] = 0x01; // 开启夜灯
                    mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
                }
                // The flag is stored locally before the command is sent, so a second tap before
                // the reply toggles from the new value.
                mActivityAdapter.getDeviceItem().setNightLightFlag(bytes[1]);
                HWCallBack updateNightLightCallBack = new HWCallBack() {
                    @Override
                    public void callback(final Object code, Object message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A non-zero code is a failure. The rollback restores the flag
                                // saved before this tap changed it.
                                if ((int) code != 0) {
                                    HWUIUtils.showToast(HWDeviceDoorBellLivePlayActivity.this, getResources().getString(R.string.hw_operation_failed));
                                    // 修改失败,把按钮方向还原回去，以及修改本地数据
                                    byte nightLightFlag = prevNightLightFlag;
                                    if (nightLightFlag == 1) {
                                        mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
                                    } else {
                                        mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
                                    }
                                    mActivityAdapter.getDeviceItem().setNightLightFlag(nightLightFlag);
                                }
                            }
                        });
                    }
                };
                // Command byte 4 also carries the indicator-light change; the first payload byte,
                // 0x01 here and 0x00 below, tells the two apart.
                HWAPIManeger.HwsdkDevUtFromClientToDev(mActivityAdapter.getDeviceItem().getnDevID(), (byte) 4, bytes, updateNightLightCallBack);
                break;
            case R.id.menu_door_bell_indicator_light: // 门铃指示灯菜单
                // The payload is {0x00, new state}, and the icon and local flag change before the
                // reply, as with the night light.
                byte[] bytes1 = new byte[2];
                bytes1[0] = 0x00; // 指示灯标志
                if (mActivityAdapter.getDeviceItem().getInstructionLightFlag() == 1) {
                    bytes1[1] = 0x00; // 关闭指示灯
                    mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
                } else {
                    bytes1[1] = 0x01; // 开启指示灯
                    mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
                }
                mActivityAdapter.getDeviceItem().setInstructionLightFlag(bytes1[1]);
                HWCallBack updateNightLampCallBack = new HWCallBack() {
                    @Override
                    public void callback(final Object code, Object message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if ((int) code != 0) {
                                    HWUIUtils.showToast(HWDeviceDoorBellLivePlayActivity.this, getResources().getString(R.string.hw_operation_failed));
                                    // 修改失败,把按钮方向还原回去，以及修改本地数据
                                    byte nightLightFlag = mActivityAdapter.getDeviceItem().getInstructionLightFlag();
                                    if (nightLightFlag == 1) {
                                        nightLightFlag = 0;
                                        mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
                                    } else {
                                        nightLightFlag = 1;
                                        mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
                                    }
                                    mActivityAdapter.getDeviceItem().setInstructionLightFlag(nightLightFlag);
                                }
                            }
                        });
                    }
                };
                // Sent with the same command byte 4 as the night light.
                HWAPIManeger.HwsdkDevUtFromClientToDev(mActivityAdapter.getDeviceItem().getnDevID(), (byte) 4, bytes1, updateNightLampCallBack);
                break;
        }
    }

    /**
     * 选中拍照按钮，松开拍照按钮
     */
    public void checkTakePhotoBtn() {
        mTakePhotoBtn.check();
    }

    /**
     * Saves a snapshot of the live picture to the device play image folder and records it in the
     * album database. The offline check comes first, so no time request or capture happens while
     * the doorbell is offline.
     */
    public void cutOutPlayScreen() {
        if (!mActivityAdapter.isDoorBellOnline()) {
            noticeDoorBellOffOnline();
            return;
        }
        // name[0] is the text used in the file name and name[1] is the time saved with the album
        // record; the array lets the server-time callback change both.
        final String[] name = new String[2];
        int timeZone = HWDateUtil.getCurrentTimeZoneInt();
        Long tsLong = System.currentTimeMillis();
        name[0] = HWDateUtil.getFormatStringDateFromPath(tsLong);
        name[1] = HWDateUtil.getFormatStringUTCDate(tsLong);
        HWLogUtils.e("本地时间：" + name[0]);
        HWCallBack getServerTimeCallBack = new HWCallBack() {
            @Override
            public void callback(Object code, Object message) {
                // Only a "SUCCESS" code with a non-empty dateTime replaces the local values;
                // otherwise the local time strings stay.
                if ("SUCCESS".equals(code) && message != null) {

                    HWServerTime hwServerTime = (HWServerTime) message;
                    if (!HWStringUtils.isEmpty(hwServerTime.dateTime)) {
                        name[0] = hwServerTime.dateTime;
                        // Dashes, spaces and colons in the server time become underscores to give
                        // a path-friendly name; for example "YYYY-MM-DD hh:mm:ss" becomes
                        // "YYYY_MM_DD_hh_mm_ss".
                        name[0] = name[0].replaceAll("-", "_").replaceAll(" ", "_");
                        name[0] = name[0].replaceAll(":", "_");
                        name[1] = hwServerTime.dateTime;
                        HWLogUtils.e("获取服务器时间：" + name[0]);
                    }
                }
            }
        };
        HWAPIManeger.HwsdkMngGetServerTime(timeZone, getServerTimeCallBack);
        String fileSavePath = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        String fileName = "hw_record_" + name[0] + ".jpg";
        // The false argument here contrasts with true in onPrevCutshot, which saves the preview
        // picture.
        mPlayLayout.cutOutPlayScreen(fileSavePath, fileName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object obj) {
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(),
                                R.string.hw_device_record_cut_out_screen_succeed);
                        // 保存抓拍图片到数据库
                        String path = (String) obj;
                        // An empty returned path skips the database insert, though the success
                        // toast has already appeared.
                        if (!TextUtils.isEmpty(path)) {
                            HWFileUtil.saveAlbumFileInfoToDB(0, path, 0, name[1]);
                        }
                    }
                });
            }

            @Override
            public void error(final Object msg) {
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(),
                                R.string.hw_device_record_cut_out_screen_fail);
                    }
                });
            }
        });
    }

    /**
     * 获取设备电量信息
     */
    public void setPower(int power) {
        if (mBatteryIv != null) {
            mBatteryIv.setVisibility(View.VISIBLE);
            int powerImgLevel = power;
            if (0 <= power && power <= 99) { // 充电中
                mBatteryIv.setImageResource(R.mipmap.hw_battery_charge_img);
            } else if (200 <= powerImgLevel && powerImgLevel <= 299) {
                // Example: 235 gives level 35, which falls in the 21 to 40 band and shows img2;
                // 200 gives level 0 and shows img0.
                int level = power - 200;
                if (level == 0) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img0);
                } else if (level <= 20) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img1);
                } else if (level <= 40) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img2);
                } else if (level <= 60) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img3);
                } else if (level <= 80) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img4);
                } else {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img5);
                }
                // The warning appears for levels 1 through 19 only. A level of 0 shows the empty
                // icon with no warning, and exactly 20 gives no warning either.
                if (level > 0 && level < 20) { // 电量低于20%
                    showPowerWarning();
                }
            } else if (100 <= powerImgLevel && powerImgLevel <= 199) {
                mBatteryIv.setImageResource(R.mipmap.hw_battery_charge_full_img);
            }
        }
    }

    /**
     * Starts talk-back when the audio recording permission is granted, the doorbell is online and
     * video is playing. Without the permission it asks for it and runs the same checks once it is
     * granted; if it is refused, nothing happens.
     */
    @Override
    public void talkBackBtnDown() {
        String permission = "android.permission.RECORD_AUDIO"; // 音频权限
        //判断是否拥有了权限
        if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(this), permission)) {
            if (!mActivityAdapter.isDoorBellOnline()) {
                noticeDoorBellOffOnline();
                return;
            }

            // Talk-back needs the live stream to be running; otherwise a toast says the video is
            // not open and the talking flag stays false.
            if (isPlaying()) {
                mActivityAdapter.setTalking(true);
                // 开始对讲
                mActivityAdapter.startTalk();
            } else {
                HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
            }
        } else {
            //请求权限
            PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                @Override
                public void onAllGranted() {
                    if (!mActivityAdapter.isDoorBellOnline()) {
                        noticeDoorBellOffOnline();
                        return;
                    }

                    if (isPlaying()) {
                        mActivityAdapter.setTalking(true);
                        // 开始对讲
                        mActivityAdapter.startTalk();
                    } else {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
                    }
                }

                @Override
                public void onNotAllGranted() {
                }
            }, permission);
        }
    }

    /**
     * Stops talk-back and then puts the play layout's audio back to its state before talking.
     */
    @Override
    public void talkBackBtnUp() {
        stopTalkBack();
        mPlayLayout.recoverAudioPlayState();
    }

    /**
     * Clears the talking flag, stops the talk session through the adapter, and winds down the
     * ripple animation. Each step is null-guarded, because onStop, onDestroy and the receiver all
     * call it.
     */
    private void stopTalkBack() {
        if (mActivityAdapter != null) {
            mActivityAdapter.setTalking(false);
            // 停止对讲
            mActivityAdapter.stopTalk();
        }
        if (mRippleLayout != null) {
            // 恢复之前的状态
            mRippleLayout.setRealTimeVolumeSize(0);
            mRippleLayout.talkBackStopAnimator();
            // The end listener stops the ripple and toggles the talk button only after the stop
            // animation has finished.
            mRippleLayout.setTalkBackAnimatorEndListener(new HWTalkBackRippleLayout.OnTalkBackAnimatorEndListener() {
                @Override
                public void animatorEnd() {
                    mRippleLayout.stopRippleAnimation();
                    mTalkBtn.check();
                }
            });
        }
    }

    /**
     * Asks the SDK to start the real-time stream for the device's channel with stream byte 0.
     * Success needs code 0 and a Long message, which becomes the play context that realTimeStream
     * matches incoming frames against.
     */
    @Override
    public void onPlay(final HWDevPlayLayout playLayout) {
        HWCallBack startStreamCallBack = new HWCallBack() {
            @Override
            public void callback(Object code, Object message) {
                HWLogUtils.e("HwsdkDevRealTimeStream::::Start " + code);
                if ((int) code == 0 && message instanceof Long) {
                    playLayout.setPlayContext((Long) message);
                    // play(true) is the first-start path; the reconnect path in onPlayReconn calls
                    // play(false).
                    playLayout.play(true);
                    playLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                } else {
                    // Any other result goes back to the layout's failure handling, which in turn
                    // reaches onPlayFail.
                    playLayout.onPlayFail();
                }
            }
        };

        HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(), (byte) 0, startStreamCallBack);
    }

    /**
     * Saves the current frame as the device preview picture, named "<devID>_<channel>.jpg" (device
     * 1234 on channel 0 gives "1234_0.jpg"), and registers that path with HWDevicesManager for the
     * device and channel.
     */
    @Override
    public void onPrevCutshot(final HWDevPlayLayout playLayout) {
        playLayout.cutOutPlayScreen(HWConstant.DEVICE_PREVIEW_PATH, playLayout.getDeviceItem().getnDevID() + "_" +
                playLayout.getDeviceItem().getnChannal() + ".jpg", true, new HWFileCallBack() {
            @Override
            public void finish(final Object obj) {
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWDevicesManager.getInstance().setDevicePreviewBitmap(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), obj.toString());
                    }
                });
            }

            @Override
            public void error(final Object msg) {
                HWDeviceDoorBellLivePlayActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWLogUtils.e(getString(R.string.hw_user_album_save_picture_fail) + msg.toString());
                    }
                });
            }
        });
    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {
        // 当前录像已结束

    }

    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {

    }

    /**
     * Stops the stream under the current play context so the next start begins from a clean state;
     * the stop result is read but not acted on.
     */
    @Override
    public void onPlayFail(HWDevPlayLayout playLayout) {
        // 播放失败,通知停止播放，等待重连
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(), (byte) 0, playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object message) {
                        int backCode = (int) code;
                    }
                });
    }

    /**
     * Reconnects by stopping the current stream and, only if the stop returns 0, starting a new
     * one. A failed stop leaves the stream stopped, with no restart attempt.
     */
    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(),
                playLayout.getDeviceItem().getnChannal(), (byte) 0, playLayout.getPlayContext(), new HWCallBack() {
                    @Override
                    public void callback(Object stopCode, Object stopMessage) {

                        if ((int) stopCode == 0) { // 停止播放后再开始播放
                            HWCallBack startStreamCallBack = new HWCallBack() {
                                @Override
                                public void callback(Object startCode, Object startMessage) {
                                    HWLogUtils.e("HwsdkDevRealTimeStream::::Start " + startCode);
                                    if ((int) startCode == 0 && startMessage instanceof Long) {
                                        // The new stream gets a new play context, which must be
                                        // stored before frames arrive or realTimeStream would drop
                                        // them as not matching.
                                        playLayout.setPlayContext((Long) startMessage);
                                        playLayout.play(false);
                                        playLayout.setOpenAudio(HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                                    } else {
                                        playLayout.onPlayFail();
                                    }
                                }
                            };
                            HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 0, startStreamCallBack);
                        }
                    }
                });
    }

    /**
     * A key frame is requested only when the layout has a device and that device reports online
     * status 1.
     */
    @Override
    public void onForceRequestIFrame(HWDevPlayLayout playLayout) {
        if (!playLayout.isNotDevice() && (playLayout.getDeviceItem().getOnLineStatus() == 1)) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe((HWCamareDeviceItem) playLayout.getDeviceItem(),
                    new HWCallBack() {
                        @Override
                        public void callback(Object code, Object message) {
                            int backCode = (int) code;
                        }
                    });
        }
    }

    /**
     * Called with each frame from the SDK: only frames whose play context matches the layout's
     * current one are fed to the player, so frames from a stopped stream are ignored.
     */
    public void realTimeStream(final long mPlayContext, final HWFrameInfo mFrameInfo) {
        if (mPlayLayout != null && mPlayContext == mPlayLayout.getPlayContext()) {
            mPlayLayout.inputRealStream(mFrameInfo);
            // 首个I帧
            if ((mFrameInfo.mFrameData[4] & (0x1F)) == 5) {
                // 测试关链回调监听
                if (firstIFrameFlag) {
                    firstIFrameFlag = false;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The two application-wide test values are reset to 0 only when both
                            // are non-zero.
                            if (HWBaseApplication.doorbellTestWakeTime != 0 && HWBaseApplication.doorbellTestWakeIndex != 0) {
                                long current = System.currentTimeMillis();
                                long consumtion = HWBaseApplication.doorbellTestWakeTime;
                                HWBaseApplication.doorbellTestWakeTime = 0;
                                HWBaseApplication.doorbellTestWakeIndex = 0;
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onStreamTypeChanged(HWDevPlayLayout playLayout) {

    }

    /**
     * Returns the layout's frequency type, or 0 when there is no play layout.
     */
    public int getFrequencyType() {
        if (mPlayLayout != null) {
            return mPlayLayout.getFrequencyType();
        }
        return 0;
    }

    /**
     * Opens the help dialog when the offline hint view asks for help.
     */
    @Override
    public void onViewHelp() {
        new HWDoorBellOfflineHelpDialog(this).show();
    }

    public void setDoorBellName(String name) {
        if (titleBar != null) {
            titleBar.setMainTitle(name);
        }
    }

    /**
     * A non-zero volume starts the ripple animation; 0 only updates the size, so stopping is left
     * to stopTalkBack.
     */
    public void displayTalkVolume(int volumeSize) {
        if (volumeSize != 0) {
            mRippleLayout.startRippleAnimation();
        }
        mRippleLayout.setRealTimeVolumeSize(volumeSize);
    }

    /**
     * Stops video and the battery timer whenever the screen leaves view, and ends talk-back if it
     * is active, so no talk session keeps running in the background.
     */
    @Override
    public void onStop() {
        super.onStop();
        mPlayLayout.stopVideo(); // 停止视频播放
        mPlayLayout.stopQueryBatteryPowerTimer();
        if (mActivityAdapter.isTalking()) { // 对讲中停止对讲
            stopTalkBack();
        }
    }

    /**
     * Listens for live-video broadcasts from HWDeviceLiveReceiverManager; only
     * HWDeviceListPauseStream is handled, and it ends talk-back in the same way as releasing the
     * talk button.
     */
    private class ViewUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The type is read from the intent's "type" extra; a missing value skips the switch.
            HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType type = (HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType) intent.getExtras().get("type");
            if (type != null) {
                switch (type) {
                    case HWDeviceListPauseStream:
                        // 停止对讲
                        if (mActivityAdapter.isTalking()) {
                            talkBackBtnUp();
                        }
                        break;
                }
            }
        }
    }

    /**
     * Tears down in order: the adapter, the audio mode set in onCreate, the broadcast receiver,
     * the repeating task, and talk-back. It then sends command byte 8 with payload 0x00, the
     * counterpart of the 0x01 the repeating task sends.
     */
    @Override
    protected void onDestroy() {
        mActivityAdapter.onDestroy();
        super.onDestroy();
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setMode(AudioManager.MODE_NORMAL);
        HWDeviceLiveReceiverManager.getInstance().unRegisterLiveReceiver(mViewUpdateReceiver);
        // The runnable is removed here so it stops reposting itself; without this it would keep
        // sending device messages after the screen is gone.
        mHandler.removeCallbacks(runnable);
        stopTalkBack();
        byte[] bytes = {(byte) 0x00};
        HWCallBack callBack = new HWCallBack() {
            @Override
            public void callback(Object code, Object message) {

            }
        };
        HWAPIManeger.HwsdkDevUtFromClientToDev(mActivityAdapter.getDeviceItem().getnDevID(), (byte) 8, bytes, callBack);
    }

    /**
     * True only when the layout exists and reports that it is playing; talk-back uses this check.
     */
    public boolean isPlaying() {
        return mPlayLayout != null && mPlayLayout.isPlaying();
    }

    private boolean firstIFrameFlag = true;

    /**
     * 电量不足警告
     */
    private void showPowerWarning() {

        if (mHWDoorBellPowerWarningView == null) {
            return;
        }
        int width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, width, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(ANIMATION_DURATION);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(translateAnimation);
        mHWDoorBellPowerWarningView.startAnimation(animationSet);
        mHWDoorBellPowerWarningView.setVisibility(View.VISIBLE);
    }

    /**
     * 通知门铃不在线
     */
    private void noticeDoorBellOffOnline() {
        HWUIUtils.showToast(this, R.string.hw_device_video_offline);
    }

    /**
     * 改变播放信息
     */
    public void setPlayLayoutLoadingTxt(String loadingTxt) {
        if (mPlayLayout != null) {
            mPlayLayout.setReconnHint(loadingTxt);
        }
    }

    /**
     * Passes results from pages opened through the adapter back to it, once it exists.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mActivityAdapter != null) {
            mActivityAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
