/*
 * Runs the full-screen incoming-call screen that opens when a doorbell push arrives, then shows
 * that device's live video once the call is answered. onCreate parses the push JSON and, when that
 * succeeds, runs initView, initData and initEvent in that order; initData starts the ringtone and
 * the shaking call icon. Sliding to answer calls RightEvent, which stops the ringtone and unmutes
 * the stream, while sliding to hang up calls LeftEvent, which saves a record and finishes. The
 * play layout asks for a stream through onPlay, and realTimeStream feeds it frames whose context
 * matches. onDestroy unregisters the shared HWAPIManeger listeners and releases the players.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.Manifest;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galnovik.fivesmart.audio.HWAudioRecord;
import com.galnovik.fivesmart.hwsdk.HWFrameInfo;
import com.galnovik.fivesmart.hwsdk.HWServerTime;
import com.weldarix.xinsiji.HWConstant;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.callback.HWFileCallBack;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.message.model.HWDeviceDoorbellHangUpItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWCallToggleButton;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWDoorBellLivePlayerMenu;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWPressLinearLayout;
import com.weldarix.xinsiji.modules.device.livevideo.receiver.HWDeviceLiveReceiverManager;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWLiveToolCircleBtn;
import com.weldarix.xinsiji.modules.device.livevideo.weight.HWTalkBackRippleLayout;
import com.weldarix.xinsiji.modules.device.record.HWDeviceRecordActivity;
import com.weldarix.xinsiji.modules.device.widget.HWDevPlayLayout;
import com.weldarix.xinsiji.modules.message.bean.HWPushBean;
import com.weldarix.xinsiji.modules.permission.PermissionsChecker;
import com.weldarix.xinsiji.modules.push.xiaomi.XMPushAdapter;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDateUtil;
import com.weldarix.xinsiji.utils.HWFileUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWScreenUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.IOException;

public class HWDeviceDoorbellPushActivity extends HWBaseActivity implements View.OnClickListener, HWCallToggleButton.HWTakeCallOnEventListener, HWPressLinearLayout.HWTalkPressListener, HWDevPlayLayout.OnPlayEventListener, HWAPIManeger.RealTimeStreamListener, HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener, HWLiveToolCircleBtn.HWToolCircleBtnTalkBackListener {

    /**
     * Public tag built from the class name.
     */
    public static final String TAG = HWDeviceDoorbellPushActivity.class.getName();
    private LinearLayout callingLin;
    private ImageView callingImg;
    private RelativeLayout slideHangUpImg;
    private ImageView slideHangUpImgPic;
    private RelativeLayout slideTakeCallImg;
    private ImageView slideTakeCallImgPic;
    private ImageView leftImg;
    private ImageView rightImg;
    private TextView timeTextView;

    private HWDoorBellLivePlayerMenu mDoorBellUnlockMenu;
    private ImageView mBatteryIv;
    private TextView titleText;
    /**
     * 是否已接听
     */
    public boolean isAcceptFlag = false;
    private HWDevPlayLayout mPlayLayout;
    private RelativeLayout playRel;
    private HWDoorBellLivePlayerMenu mDoorBellNightLightMenu,mDoorBellIndicatorLightMenu;
    private HWLiveToolCircleBtn mMuteBtn;
    private HWLiveToolCircleBtn mTalkBtn;
    private HWTalkBackRippleLayout mRippleLayout;
    private HWAudioRecord mAudioRecord;
    private HWLiveToolCircleBtn mTakePhotoBtn;
    /**
     * Time in epoch milliseconds of the last snapshot that was accepted, used to debounce the
     * take-photo button. It starts at 0, so the first press always passes the check.
     */
    private long mPhotoClickTime;

    /**
     * Push payload parsed in onCreate. initView, initData and saveDate read it without null
     * checks, so they may only run after a successful parse.
     */
    private HWPushBean hwPushBean;
    private XMPushAdapter xmPushAdapter;
    private String pushContent;

    /**
     * Plays the looping call ringtone. It is set to null when loading fails and after RightEvent,
     * LeftEvent or onDestroy releases it, and each of those null checks depends on that.
     */
    private MediaPlayer doorBellPlayer;
    private HWDeviceDoorbellPushActivityAdapter mActivityAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the raw push JSON from the launching intent. An empty string means there is no
        // call to show, so the screen toasts and closes before any view exists.
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        pushContent = bundle.getString("pushContent", "");
        if (pushContent.equals("")) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_message_push_content_error));
            finish();
            return;
        }
        Gson gson = new Gson();
        // Any failure in this block ends the screen: malformed JSON, a null field dereferenced on
        // the next lines, or a d_in value that Integer.parseInt rejects. For example, a d_in of
        // "12a" throws NumberFormatException and finish() is called.
        try {
            hwPushBean = gson.fromJson(pushContent, HWPushBean.class);

            String d_type = hwPushBean.getD_type();
            boolean b = d_type.equals("ipc");
            // Opens the pushing device in the device manager, keyed by its parsed index, before
            // any view or stream is built.
            HWDevicesManager.getInstance().openDeviceItem(Integer.parseInt(hwPushBean.getD_in()), 0, 0);
        } catch (Exception e) {
            HWLogUtils.e("json解析异常:\n" + pushContent);
            e.printStackTrace();
            finish();
            return;
        }

        // This point is reached only with a parsed push. The return statements above skip the
        // layout and the three init steps, which is why onDestroy guards against a null adapter.
        setContentView(R.layout.hw_device_doorbell_push_activity);
        // Points the hardware volume keys at the voice-call stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        // The order matters: initData and initEvent both use views that initView finds.
        initView();
        initData();
        initEvent();

    }

    private void initView() {

        mPlayLayout = findViewById(R.id.hw_device_doorbell_push_play_layout);
        playRel = findViewById(R.id.hw_device_doorbell_push_play_layout_rel);
        titleText = findViewById(R.id.title_text);
        timeTextView = findViewById(R.id.hw_device_doorbell_push_take_call_time);
        // The a_type value "206" is the same key that initData uses to pick the ringtone resource.
        if (hwPushBean.getA_type().equals(String.valueOf(206))) {
            timeTextView.setText("");
        } else {
            timeTextView.setText("");
        }
        callingLin = findViewById(R.id.hw_device_doorbell_push_calling_lin);
        mTalkBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_hold_to_talk);
        mTalkBtn.setBtnType(2);
        rightImg = findViewById(R.id.hw_device_doorbell_push_calling_right_img);
        leftImg = findViewById(R.id.hw_device_doorbell_push_calling_left_img);
        callingImg = findViewById(R.id.hw_device_doorbell_push_take_img);
        HWCallToggleButton callToggleButton = findViewById(R.id.hw_device_doorbell_push_take_button);
        callToggleButton.setCallingEvent(this);
        slideHangUpImg = findViewById(R.id.hw_device_doorbell_push_calling_left_slide_hang_up);
        slideHangUpImgPic = findViewById(R.id.hw_device_doorbell_push_calling_left_slide_hang_up_img);
        slideTakeCallImg = findViewById(R.id.hw_device_doorbell_push_calling_right_take_call);
        slideTakeCallImgPic = findViewById(R.id.hw_device_doorbell_push_calling_right_take_call_img);
        mRippleLayout = (HWTalkBackRippleLayout) findViewById(R.id.hold_to_talk_ripple_layout);
        mMuteBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_mute);
        mTalkBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_hold_to_talk);
        mTakePhotoBtn = (HWLiveToolCircleBtn) findViewById(R.id.btn_take_photo);
        mDoorBellUnlockMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_door_bell_unlock);
        mDoorBellNightLightMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_door_bell_night_light);
        mDoorBellIndicatorLightMenu = (HWDoorBellLivePlayerMenu) findViewById(R.id.menu_door_bell_indicator_light);
        mBatteryIv = findViewById(R.id.hw_device_doorbell_push_battery_iv);
        // Hidden until setPower is called with a battery reading.
        mBatteryIv.setVisibility(View.GONE);
    }

    private void initData() {
        // Casts the adapter held by the base activity to this screen's adapter type, which
        // getActivityAdapter creates. onPause and onDestroy use this reference.
        mActivityAdapter = (HWDeviceDoorbellPushActivityAdapter)mAdapter;
        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
        //最大音量
        AudioManager mAm = (AudioManager) getSystemService(AUDIO_SERVICE);
        if (mAm != null) {
            mAm.setStreamVolume(AudioManager.STREAM_MUSIC, 100, AudioManager.FLAG_PLAY_SOUND);
        }
        // Sizes the video container to the full screen width at a 16:9 ratio using integer
        // division. For a 1080 px wide screen the height is 1080 * 9 / 16 = 607.
        RelativeLayout.LayoutParams playLayoutLP = (RelativeLayout.LayoutParams) playRel.getLayoutParams();
        playLayoutLP.width = HWScreenUtil.getScreenWidth(HWAppUtils.getContext());
        playLayoutLP.height = playLayoutLP.width * 9 / 16;
        playRel.setLayoutParams(playLayoutLP);
        mPlayLayout.setMode(HWDevPlayLayout.PlayMode.MODE_DOORBELL);
        xmPushAdapter = XMPushAdapter.getInstance(getApplicationContext());
        // Keeps the screen on while the call screen is showing.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        doorBellPlayer = new MediaPlayer();
        doorBellPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Picks the ringtone resource by a_type ("206" selects the antitheft sound, any other
        // value the doorbell sound). It loads the ringtone from the descriptor's offset and length
        // inside the packaged resources, then prepares it asynchronously. BEEP_VOLUME is an
        // instance field that has already been initialised when this runs, so both channels play
        // at 0.6.
        try {
            AssetFileDescriptor f;
            if (hwPushBean.getA_type().equals(String.valueOf(206))) {
                f = getResources().openRawResourceFd(R.raw.antitheft_30);
            } else {
                f = getResources().openRawResourceFd(R.raw.ukit_doorbell_30);
            }
            doorBellPlayer.setDataSource(f.getFileDescriptor(), f.getStartOffset(), f.getLength());
            f.close();
            doorBellPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
            doorBellPlayer.prepareAsync();
            // Playback begins only once asynchronous preparation completes, so the ringtone may
            // start a moment after the screen appears.
            doorBellPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    doorBellPlayer.start();
                }
            });
        } catch (IOException ioe) {
            doorBellPlayer = null;
        }
        // Titles the screen with the current device's channel name, or with the push's did value
        // when the manager has no current device.
        if (null != HWDevicesManager.getInstance().currentDeviceItem()) {
            titleText.setText("" + HWDevicesManager.getInstance().currentDeviceItem().getStrChanName());
        } else {
            titleText.setText(hwPushBean.getDid());
        }

        callingLin.setVisibility(View.VISIBLE);
        // Starts the shaking animation on the call icon. A repeat count of -1 loops it until the
        // view goes away.
        ObjectAnimator tada = tada(callingImg);
        tada.setRepeatCount(-1);
        tada.start();
        // Gives each sliding hint strip a height of dip2px(15) and a width of half the screen less
        // dip2px(110). For example, on a 1080 px screen where dip2px(110) returns 330, the width
        // is 540 - 330 = 210 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slideHangUpImg.getLayoutParams();
        layoutParams.height = HWUIUtils.dip2px(15);
        layoutParams.width = HWScreenUtil.getScreenWidth(this) / 2 - HWUIUtils.dip2px(110);
        slideHangUpImg.setLayoutParams(layoutParams);
        ((AnimationDrawable) slideHangUpImgPic.getBackground()).start();
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) slideTakeCallImg.getLayoutParams();
        layoutParams1.height = HWUIUtils.dip2px(15);
        layoutParams1.width = HWScreenUtil.getScreenWidth(this) / 2 - HWUIUtils.dip2px(110);
        slideTakeCallImg.setLayoutParams(layoutParams1);
        // Registers for device online-status changes. onDestroy clears this registration only if
        // it still points at this activity.
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);
        ((AnimationDrawable) slideTakeCallImgPic.getBackground()).start();
        mMuteBtn.setBtnType(1);
        mTalkBtn.setBtnType(2);
        mTakePhotoBtn.setBtnType(3);
    }

    private void initEvent() {
        // Wires the play layout's events and the SDK's frame delivery to this activity, so onPlay
        // and realTimeStream receive them.
        mPlayLayout.setPlayEventListener(this);
        HWAPIManeger.setRealTimeStreamListener(this);
        this.findViewById(R.id.title_left_image).setOnClickListener(this);
        // Starts with live audio off; RightEvent turns it on when the call is answered.
        mPlayLayout.setOpenAudio(false);
        mTalkBtn.setTalkBackListener(this);
        mMuteBtn.setOnClickListener(this);
        mTakePhotoBtn.setOnClickListener(this);
        mDoorBellUnlockMenu.setOnClickListener(this);
        mDoorBellNightLightMenu.setOnClickListener(this);
        mDoorBellIndicatorLightMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        int id = v.getId();
        // This cast runs on every click, including the back button, so the play layout's device
        // item must be a HWCamareDeviceItem or null whenever any listened view is tapped.
        final HWCamareDeviceItem camareDeviceItem = (HWCamareDeviceItem)mPlayLayout.getDeviceItem();
        switch (id) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.btn_mute:
                // The branch uses the button state as it was before the tap, and mMuteBtn.check()
                // runs afterwards. The manager's per-device audio flag is kept in step so that
                // later onPlay calls restore the same choice.
                if (mMuteBtn.isChecked()) {
                    HWUIUtils.showToast(this, R.string.hw_device_talk_open_notice);
                    mPlayLayout.setOpenAudio(true);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem(), true);
                } else {
                    mPlayLayout.setOpenAudio(false);
                    HWDevicesManager.getInstance().setDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem(), false);
                }
                mMuteBtn.check();
                break;
            case R.id.btn_take_photo:
                // Snapshots are allowed only while video plays, and only when more than 1000 ms
                // have passed since the last accepted one. For example, presses at 5000 ms and
                // 5600 ms leave the second ignored, while a press at 6100 ms is accepted.
                if (null != mPlayLayout && mPlayLayout.isPlaying()) {
                    if (currentTime - mPhotoClickTime > 1000) {
                        mTakePhotoBtn.check();
                        mPhotoClickTime = currentTime;
                        cutOutPlayScreen();
                        // Any failure while playing the shutter sound is caught here, so it cannot
                        // break the snapshot that has already been started.
                        try {
                            if (isPlayBeep()) {
                                playBeepSound();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
                }
                break;
            case R.id.menu_door_bell_unlock:
                // Asks for confirmation before sending the device command with id 10 and a
                // one-byte payload of 1 to the device in the play layout.
                final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.hw_prompt));
                builder.setMessage(getResources().getString(R.string.hw_doorbell_unlock_confirm));
                builder.setPositiveButton(getResources().getString(R.string.hw_confirm),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                byte[] bytes = {1};
                                HWAPIManeger.HwsdkDevUtFromClientToDev(HWDeviceDoorbellPushActivity.this.mPlayLayout.getDeviceItem().getnDevID(), (byte) 10, bytes, new HWCallBack() {
                                    @Override
                                    public void callback(Object code, Object result) {
                                        // The SDK callback is moved to the UI thread before any
                                        // toast is shown. A result code of 0 shows success and
                                        // anything else shows failure. The code must be an
                                        // Integer, or the cast throws.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if ((Integer) (code) == 0) {
                                                    HWUIUtils.showToast(HWDeviceDoorbellPushActivity.this, getResources().getString(R.string.hw_operation_success));

                                                } else {
                                                    HWUIUtils.showToast(HWDeviceDoorbellPushActivity.this, getResources().getString(R.string.hw_operation_failed));
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                builder.setNegativeButton(getResources().getString(R.string.hw_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
                break;
            case R.id.menu_door_bell_night_light:
                // Toggles the night light optimistically: the flag and icon change before the
                // device answers. The payload is {1, newState}. The indicator case below sends the
                // same command id 4 with a first byte of 0, so the first byte tells the two lights
                // apart.
                byte[] night_value = new byte[2];
                night_value[0] = 1;
                if (camareDeviceItem.getNightLightFlag() == 1) {
                    night_value[1] = 0;
                    mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
                } else {
                    night_value[1] = 1;
                    mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
                }
                camareDeviceItem.setNightLightFlag(night_value[1]);
                HWAPIManeger.HwsdkDevUtFromClientToDev((camareDeviceItem).getnDevID(), (byte) 4, night_value, new HWCallBack() {
                    @Override
                    public void callback(Object code, Object result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a non-zero result this inverts the flag again, which undoes
                                // the optimistic change. For example, a flag of 1 sends {1, 0} and
                                // stores 0; on failure the stored 0 makes this branch store 1 and
                                // show the open icon again.
                                if ((Integer) code != 0) {
                                    HWUIUtils.showToast(HWDeviceDoorbellPushActivity.this, getResources().getString(R.string.hw_operation_failed));
                                    if (camareDeviceItem.getNightLightFlag() == 1) {
                                        camareDeviceItem.setNightLightFlag((byte) 0);
                                        mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
                                    } else {
                                        camareDeviceItem.setNightLightFlag((byte) 1);
                                        mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.menu_door_bell_indicator_light:
                // The indicator light uses the same optimistic toggle as the night light, with
                // payload {0, newState} and command id 4.
                byte[] indicatorLight_value = new byte[2];
                indicatorLight_value[0] = 0;
                if (camareDeviceItem.getInstructionLightFlag() == 1) {
                    indicatorLight_value[1] = 0;
                    mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
                } else {
                    indicatorLight_value[1] = 1;
                    mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
                }
                camareDeviceItem.setInstructionLightFlag(indicatorLight_value[1]);
                HWAPIManeger.HwsdkDevUtFromClientToDev((camareDeviceItem).getnDevID(), (byte) 4, indicatorLight_value, new HWCallBack() {
                    @Override
                    public void callback(Object code, Object result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On a non-zero result this inverts the indicator flag and icon,
                                // undoing the optimistic change in the same way as the night-light
                                // case.
                                if ((Integer) code != 0) {
                                    HWUIUtils.showToast(HWDeviceDoorbellPushActivity.this, getResources().getString(R.string.hw_operation_failed));
                                    if (camareDeviceItem.getInstructionLightFlag() == 1) {
                                        camareDeviceItem.setInstructionLightFlag((byte) 0);
                                        mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
                                    } else {
                                        camareDeviceItem.setInstructionLightFlag((byte) 1);
                                        mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
                                    }
                                }
                            }
                        });
                    }
                });
                break;
            case R.id.menu_video_query:
                // When the play layout's device reports online status 1, this shows the offline
                // toast and returns. Otherwise it opens the record screen with the device item
                // under the key "intent_key_device".
                if (null != mPlayLayout && mPlayLayout.getDeviceItem().getOnLineStatus() == 1) {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }

                Intent videoIt = new Intent(this, HWDeviceRecordActivity.class);
                videoIt.putExtra("intent_key_device", mPlayLayout.getDeviceItem());
                startActivity(videoIt);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinds the play layout to whatever device the manager treats as current each time the
        // screen returns to the front.
        HWBaseDeviceItem device = HWDevicesManager.getInstance().currentDeviceItem();
        mPlayLayout.setDeviceItem(device);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hands the play layout to the adapter each time the screen leaves the foreground.
        mActivityAdapter.savePicPrv(mPlayLayout);
    }

    /**
     * Sets the night-light and indicator icons from the current device's stored flags: 1 shows the
     * open icon and any other value shows the closed one. It does nothing when there is no current
     * device.
     */
    private void initState() {
        HWCamareDeviceItem mDeviceItem =
                (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();

        if (mDeviceItem != null) {
            if (mDeviceItem.getNightLightFlag() == 1) {
                mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_open);
            } else {
                mDoorBellNightLightMenu.setIcon(R.mipmap.hw_night_light_close);
            }

            if (mDeviceItem.getInstructionLightFlag() == 1) {
                mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_open);
            } else {
                mDoorBellIndicatorLightMenu.setIcon(R.mipmap.hw_instruction_light_close);
            }
        }
    }

    private void cutOutPlayScreen() {


        // date[0] holds a local timestamp formatted for file names, and date[1] a UTC-formatted
        // string for the album database. A final array is used so the callbacks below can replace
        // the entries.
        int mCurrentTimeZoneInt = HWDateUtil.getCurrentTimeZoneInt();
        final Long currentTimeLong = System.currentTimeMillis();
        final String date[] = new String[2];
        date[0] = HWDateUtil.getFormatStringDateFromPath(currentTimeLong);
        date[1] = HWDateUtil.getFormatStringUTCDate(currentTimeLong);
        HWLogUtils.e("本地时间：" + date[0]);

        // Asks the server for its time in the current time zone. On "SUCCESS" with a non-empty
        // dateTime, both entries are replaced, and date[0] has dashes, spaces and colons turned
        // into underscores, so "YYYY-MM-DD hh:mm:ss" becomes "YYYY_MM_DD_hh_mm_ss".
        HWAPIManeger.HwsdkMngGetServerTime(mCurrentTimeZoneInt, new HWCallBack() {
            @Override
            public void callback(Object result, Object data) {
                if ("SUCCESS".equals(result)) {
                    if (data != null) {
                        HWServerTime serverTime = (HWServerTime) data;
                        if (!HWStringUtils.isEmpty(serverTime.dateTime)) {
                            date[0] = serverTime.dateTime.replaceAll("-", "_").replaceAll(" ", "_").replaceAll(":", "_");
                            date[1] = serverTime.dateTime;
                            HWLogUtils.e("获取服务器时间：" + date[0]);
                        }
                    }
                }
            }
        });

        String savePath = HWConstant.DEVICE_PLAY_IMAGE_SAVE_LOCAL_PATH;
        // The file name uses date[0] as it stands when this line runs. The capture callback reads
        // date[1] only when the capture finishes, so it sees any server time stored by then.
        String fileName = "hw_record_" + date[0] + ".jpg";
        mPlayLayout.cutOutPlayScreen(savePath, fileName, false, new HWFileCallBack() {
            @Override
            public void finish(final Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_succeed);
                        String default_path = (String) obj;
                        // Only a non-empty saved path is recorded in the album database, using the
                        // album type 0, a length of 0 and the chosen UTC date string.
                        if (!TextUtils.isEmpty(default_path)) {
                            //保存文件信息到数据库
                            HWFileUtil.saveAlbumFileInfoToDB(0, default_path, 0L, date[1]);
                        }
                    }
                });
            }

            @Override
            public void error(Object obj) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_cut_out_screen_fail);
                    }
                });
            }
        });
    }

    /**
     * 判断是否提示截屏音
     */
    private boolean isPlayBeep() {
        boolean isBeep = false;
        // The shutter sound plays only when the manager reports audio as open and the ringer is in
        // normal mode. Silent or vibrate mode returns false.
        if (HWDevicesManager.getInstance().isOpenAudio()) {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            if (ringerMode == AudioManager.RINGER_MODE_NORMAL) {
                isBeep = true;
            }
        }
        return isBeep;
    }

    /**
     * Shutter-sound player, created lazily by initBeepSound and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;

    /**
     * 播放截屏声音
     */
    private void playBeepSound() {
        // The player is created on first use. If loading failed it stays null and no sound plays.
        initBeepSound();
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Volume for both channels, used by the shutter sound and the ringtone.
     */
    private final float BEEP_VOLUME = 0.6f;
    /**
     * Seeks back to 0 when the sound ends, so the next start() replays it from the beginning
     * without preparing it again.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    private void initBeepSound() {
        // Builds the player only once. Unlike the ringtone, it prepares synchronously, so it is
        // ready as soon as playBeepSound calls start(). After an IOException the field is null, so
        // the next call tries the build again.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.cutout);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return new HWDeviceDoorbellPushActivityAdapter(this);
    }

    public HWBaseDeviceItem getDeviceItem() {
        // Returns null when either the play layout or its device item is missing.
        if (null != mPlayLayout && null != mPlayLayout.getDeviceItem()) {
            return mPlayLayout.getDeviceItem();
        }
        return null;
    }


    @Override
    public void onDeviceOnlineStatusChanged(final int deviceId, final int onLineStatus) {
        // Status updates are moved to the UI thread and applied only to the device shown in the
        // play layout. A status of 1 starts video, muted, if it is not already playing.
        runOnUiThread(() -> {
            if (null != mPlayLayout && null != mPlayLayout.getDeviceItem() && mPlayLayout.getDeviceItem().getnDevID() == deviceId) {
                mPlayLayout.getDeviceItem().setOnLineStatus(onLineStatus);
                HWLogUtils.eT("device:" + deviceId + "-->" + onLineStatus);
                if (onLineStatus == 1) {
                    if (!mPlayLayout.isPlaying()) {
                        mPlayLayout.playVideo();
                        mPlayLayout.setOpenAudio(false);
                    }
                }
            }
        });
    }

    @Override
    public void talkBackBtnDown() {
        // Talk-back needs video playing. With the microphone permission already granted, it
        // broadcasts a talk-back start. Without it, it requests the permission with empty
        // callbacks. In both branches the shared recorder is then opened at the play layout's
        // frequency type, and mAudioCallBack receives the captured audio.
        if (mPlayLayout.isPlaying()) {
            if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(this), Manifest.permission.RECORD_AUDIO)) {
                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart);
            } else {
                PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {

                    }

                    @Override
                    public void onNotAllGranted() {

                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
            if (mAudioRecord == null) {
                mAudioRecord = HWAudioRecord.GetInstance();
            }
            mAudioRecord.setCallBack(mAudioCallBack);
            mAudioRecord.Open(mPlayLayout.getFrequencyType(), 0, 1);
        } else {
            HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
        }
    }

    @Override
    public void talkBackBtnUp() {
        // Sets the ripple volume to 0 and stops its animator. When that animation ends, the ripple
        // stops and the talk button is toggled.
        mRippleLayout.setRealTimeVolumeSize(0);
        mRippleLayout.talkBackStopAnimator();
        mRippleLayout.setTalkBackAnimatorEndListener(() -> {
            mRippleLayout.stopRippleAnimation();
            mTalkBtn.check();
        });

        // Closing the recorder is followed by restoring the play layout's audio state. The same
        // pair of calls appears in TalkBtnUp and onDestroy.
        if (mAudioRecord != null) {
            mAudioRecord.Close();
            mPlayLayout.recoverAudioPlayState();
        }
    }


    /**
     * Receives each captured audio buffer on the recorder's thread. It forwards the first length
     * bytes to the device through the manager, then updates the ripple on the UI thread. A size of
     * 0 sets the volume without starting the ripple.
     */
    HWAudioRecord.HWAudioCallBack mAudioCallBack = new HWAudioRecord.HWAudioCallBack() {

        @Override
        public void onCallBack(byte[] data, int length, final int size) {
            HWDevicesManager.getInstance().HwsdkDevTalkBackCuToDu(data, length);
            HWLogUtils.e("HWAudioCallBack::::"+((double)size)*0.7);
            HWDeviceDoorbellPushActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (size != 0) {
                        mRippleLayout.startRippleAnimation();
                    }
                    mRippleLayout.setRealTimeVolumeSize(size);
                }
            });
        }
    };

    @Override
    protected void onDestroy() {
        // A null adapter means onCreate returned early, before initData ran, so there are no
        // players, listeners or views to release.
        if (mActivityAdapter == null) {
            super.onDestroy();
            return;
        }
        mActivityAdapter.onDestroy();
        mPlayLayout.setOpenAudio(false);
        mPlayLayout.stopVideo();
        // Each shared HWAPIManeger listener is cleared only if it still points at this activity,
        // so a listener that another screen registered since then stays in place.
        if (HWAPIManeger.getRealTimeStreamListener() == this) {
            HWAPIManeger.setRealTimeStreamListener(null);
        }
        if (HWAPIManeger.getHwsdkDeviceOnlineStatusChangedListener() == this) {
            HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
        }
        if (mAudioRecord != null) {
            mAudioRecord.Close();
            mPlayLayout.recoverAudioPlayState();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (doorBellPlayer!=null){
            if (doorBellPlayer.isPlaying()) doorBellPlayer.stop();
            doorBellPlayer.release();
            doorBellPlayer = null;
        }
        // As the last step, sends command id 8 with payload {0} to the shown device and ignores
        // the result.
        final byte[] bytes = {0};
        if (null != mPlayLayout && null != mPlayLayout.getDeviceItem()) {
            HWAPIManeger.HwsdkDevUtFromClientToDev(mPlayLayout.getDeviceItem().getnDevID(), (byte) 8, bytes,
                    new HWCallBack() {
                        @Override
                        public void callback(Object obj1, Object obj2) {
                        }
                    });
        }
        super.onDestroy();

    }

    @Override
    public void RightEvent() {
        //接听
        callingLin.setVisibility(View.GONE);
        mActivityAdapter.releaseAcceptTimeCountThread();
        timeTextView.setText("");
        isAcceptFlag = true;
        xmPushAdapter.clearNotification();
        mPlayLayout.setOpenAudio(true);
        HWAPIManeger.HwsdkSetDoorbellAnswerCallStatus(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(), new HWCallBack() {
            @Override
            public void callback(Object o, Object o2) {

            }
        });
        HWDevicesManager.getInstance().setDeviceAudioOpened(HWDevicesManager.getInstance().currentDeviceItem(), true);
        // The button is first marked checked and then toggled through check(), so it ends up
        // matching the audio that was just opened.
        mMuteBtn.setIsChecked(true);
        mMuteBtn.check();
        saveDate("1");
        if (doorBellPlayer!=null){
            if (doorBellPlayer.isPlaying()) doorBellPlayer.stop();
            doorBellPlayer.release();
            doorBellPlayer = null;
        }
    }

    @Override
    public void LeftEvent() {
        //挂断
        saveDate("0");
        xmPushAdapter.clearNotification();
        isAcceptFlag = false;
        if (doorBellPlayer!=null){
            if (doorBellPlayer.isPlaying()) doorBellPlayer.stop();
            doorBellPlayer.release();
            doorBellPlayer = null;
        }
        mActivityAdapter.releaseAcceptTimeCountThread();
        finish();
    }

    @Override
    public void touchDown() {
        callingImg.setVisibility(View.GONE);
    }

    @Override
    public void touchUp() {
        callingImg.setVisibility(View.VISIBLE);
    }


    @Override
    public void coincideEven(boolean isCoincide, boolean currentPicture) {
        if (isCoincide) {
            if (currentPicture) {
                leftImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_pic_click);
            } else {
                rightImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_pic_click);
            }
        } else {
            if (currentPicture) {
                leftImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_left_pic);
            } else {
                rightImg.setImageResource(R.mipmap.hw_device_doorbell_push_calling_right_pic);
            }
        }
    }


    @Override
    public void TalkBtnPress() {
        if (mPlayLayout.isPlaying()) {
            if (PermissionsChecker.isAllRequestedPermissionsGranted(new RxPermissions(this), Manifest.permission.RECORD_AUDIO)) {
                HWDeviceLiveReceiverManager.getInstance().sendBroadcastReceiver(HWDeviceLiveReceiverManager.HWDeviceLiveReceiverType.HWDeviceLivePlayTalkBackStart);
            } else {
                PermissionsChecker.requestEachPermission(this, new PermissionsChecker.OnPermissionsCheckedCallback() {
                    @Override
                    public void onAllGranted() {

                    }

                    @Override
                    public void onNotAllGranted() {

                    }
                }, Manifest.permission.RECORD_AUDIO);
            }
            if (mAudioRecord == null) mAudioRecord = HWAudioRecord.GetInstance();
            mAudioRecord.setCallBack(mAudioCallBack);
            mAudioRecord.Open(mPlayLayout.getFrequencyType(), 0, 1);
        } else {
            HWUIUtils.showToast(HWAppUtils.getContext(), R.string.hw_device_record_video_not_open);
        }
    }

    @Override
    public void TalkBtnUp() {
        // Closes the recorder only if one was ever obtained.
        if (null != mAudioRecord) {
            mAudioRecord.Close();
            mPlayLayout.recoverAudioPlayState();
        }
    }

    @Override
    public void onPlay(final HWDevPlayLayout playLayout) {
        //点击播放
        HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 0, new HWCallBack() {
            @Override
            public void callback(Object returnCode, Object contextAddress) {
                if ((Integer) returnCode == 0 && contextAddress instanceof Long) {
                    playLayout.setPlayContext((Long) contextAddress);
                    playLayout.play(true);
                    playLayout.setOpenAudio(isAcceptFlag && HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                } else {
                    playLayout.onPlayFail();
                }
            }
        });
    }

    @Override
    public void onPlayFail(final HWDevPlayLayout playLayout) {
        //播放失败，停止实时流
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 0, playLayout.getPlayContext(), new HWCallBack() {
            @Override
            public void callback(Object obj1, Object obj2) {

            }
        });
    }

    @Override
    public void onStreamTypeChanged(final HWDevPlayLayout playLayout) {

    }

    @Override
    public void onForceRequestIFrame(final HWDevPlayLayout playLayout) {
        // Asks for a forced I-frame only when the layout has a device and that device reports
        // online status 1.
        if (!playLayout.isNotDevice() && (playLayout).getDeviceItem().getOnLineStatus() == 1) {
            HWDevicesManager.getInstance().HwsdkDevForceIframe(((HWCamareDeviceItem) playLayout.getDeviceItem()), new HWCallBack() {
                @Override
                public void callback(Object errorCode, Object obj2) {
                    ((Integer) errorCode).intValue();
                }
            });
        }
    }

    @Override
    public void onPlayReconn(final HWDevPlayLayout playLayout) {
        HWAPIManeger.HwsdkDevRealTimeStreamStop(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 0, playLayout.getPlayContext(), new HWCallBack() {
            @Override
            public void callback(Object returnCode, Object obj2) {
                int errorCode = (Integer) returnCode;
                if (errorCode == 0) {
                    HWAPIManeger.HwsdkDevRealTimeStreamStart(playLayout.getDeviceItem().getnDevID(), playLayout.getDeviceItem().getnChannal(), (byte) 0, new HWCallBack() {
                        @Override
                        public void callback(Object startCode, Object contextAddress) {
                            HWLogUtils.e("HwsdkDevRealTimeStream::::Start " + startCode);
                            if ((Integer) startCode == 0 && contextAddress instanceof Long) {
                                playLayout.setPlayContext((Long) contextAddress);
                                playLayout.play(true);
                                playLayout.setOpenAudio(isAcceptFlag && HWDevicesManager.getInstance().getDeviceAudioOpened(playLayout.getDeviceItem()));
                            } else {
                                playLayout.onPlayFail();
                            }
                        }
                    });
                }

            }
        });
    }

    @Override
    public void onPrevCutshot(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onRecordFail(HWDevPlayLayout playLayout) {

    }

    @Override
    public void onRecordFinish(HWDevPlayLayout playLayout) {

    }

    @Override
    public void realTimeStream(long addrContext, HWFrameInfo frame) {
        if (addrContext == mPlayLayout.getPlayContext()) {
            mPlayLayout.inputRealStream(frame);
        }
    }

    /**
     * 设置电量图标
     * 0到99 为充电中
     * 100到199 为已充满
     * 200到299 按 power - 200 的值分级显示电量
     *
     * @param power
     */
    public void setPower(int power) {
        if (mBatteryIv != null) {
            mBatteryIv.setVisibility(View.VISIBLE);
            if (power >= 0 && power <= 99) {
                mBatteryIv.setImageResource(R.mipmap.hw_battery_charge_img);
            } else if (200 <= power && power <= 299) {
                int value = power - 200;
                if (value == 0) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img0);
                } else if (value <= 20) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img1);
                } else if (value <= 40) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img2);
                } else if (value <= 60) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img3);
                } else if (value <= 80) {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img4);
                } else {
                    mBatteryIv.setImageResource(R.mipmap.hw_battery_img5);
                }
            } else if (100 <= power && power <= 199) {
                mBatteryIv.setImageResource(R.mipmap.hw_battery_charge_full_img);
            }
        }
    }


    /**
     * Builds a record from the push fields, the current account and the given hang-up flag ("1"
     * from RightEvent, "0" from LeftEvent), with whetherMatched set to "0", and stores it through
     * save(). The d_in value fills both dIn and dDin.
     */
    private void saveDate(String isUpHang) {
        HWDeviceDoorbellHangUpItem doorbellHangUpItem = new HWDeviceDoorbellHangUpItem();
        doorbellHangUpItem.setdIp(hwPushBean.getD_ip());
        doorbellHangUpItem.setdPort(hwPushBean.getD_port());
        doorbellHangUpItem.setdUser(HWUserManager.getInstance().getAccount());
        doorbellHangUpItem.setTsi(hwPushBean.getTsi());
        doorbellHangUpItem.setTsp(hwPushBean.getTsp());
        doorbellHangUpItem.setPsi(hwPushBean.getPsi());
        doorbellHangUpItem.setPsp(hwPushBean.getPsp());
        doorbellHangUpItem.setDid(hwPushBean.getDid());
        doorbellHangUpItem.setdIn(hwPushBean.getD_in());
        doorbellHangUpItem.setdType(hwPushBean.getD_type());
        doorbellHangUpItem.setmType(hwPushBean.getM_type());
        doorbellHangUpItem.setaType(hwPushBean.getA_type());
        doorbellHangUpItem.setdVch(hwPushBean.getD_vch());
        doorbellHangUpItem.setdKin(hwPushBean.getD_kin());
        doorbellHangUpItem.setdDin(hwPushBean.getD_in());
        doorbellHangUpItem.setImg(hwPushBean.getImg());
        doorbellHangUpItem.setTime(hwPushBean.getTime());
        doorbellHangUpItem.setHangUp(isUpHang);
        doorbellHangUpItem.setWhetherMatched("0");
        doorbellHangUpItem.save();
    }

    /**
     * Shakes at full strength, with a shakeFactor of 1.
     */
    public static ObjectAnimator tada(View view) {
        return tada(view, 1f);
    }

    /**
     * For the first half of the 1500 * 8 / 5 = 2400 ms cycle the view stays at scale 1 and
     * rotation 0. It grows to 1.15 by fraction 0.6 (1440 ms). It then swings between -18 and +18
     * degrees times shakeFactor every 0.05 of the cycle (120 ms), and both values settle back to 1
     * and 0 at the end.
     */
    public static ObjectAnimator tada(View view, float shakeFactor) {
        PropertyValuesHolder pvhScaleX =
                PropertyValuesHolder.ofKeyframe(
                        View.SCALE_X,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, 1f),
                        Keyframe.ofFloat(.2f, 1f),
                        Keyframe.ofFloat(.3f, 1f),
                        Keyframe.ofFloat(.4f, 1f),
                        Keyframe.ofFloat(.5f, 1f),
                        Keyframe.ofFloat(.6f, 1.15f),
                        Keyframe.ofFloat(.7f, 1.15f),
                        Keyframe.ofFloat(.8f, 1.15f),
                        Keyframe.ofFloat(.9f, 1.15f),
                        Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhScaleY =
                PropertyValuesHolder.ofKeyframe(
                        View.SCALE_Y,
                        Keyframe.ofFloat(0f, 1f),
                        Keyframe.ofFloat(.1f, 1f),
                        Keyframe.ofFloat(.2f, 1f),
                        Keyframe.ofFloat(.3f, 1f),
                        Keyframe.ofFloat(.4f, 1f),
                        Keyframe.ofFloat(.5f, 1f),
                        Keyframe.ofFloat(.6f, 1.15f),
                        Keyframe.ofFloat(.7f, 1.15f),
                        Keyframe.ofFloat(.8f, 1.15f),
                        Keyframe.ofFloat(.9f, 1.15f),
                        Keyframe.ofFloat(1f, 1f));
        PropertyValuesHolder pvhRotation =
                PropertyValuesHolder.ofKeyframe(
                        View.ROTATION,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, 0f),
                        Keyframe.ofFloat(.2f, 0f),
                        Keyframe.ofFloat(.3f, 0f),
                        Keyframe.ofFloat(.4f, 0f),
                        Keyframe.ofFloat(.5f, 0f),
                        Keyframe.ofFloat(.6f, -18f * shakeFactor),
                        Keyframe.ofFloat(.65f, 18f * shakeFactor),
                        Keyframe.ofFloat(.7f, -18f * shakeFactor),
                        Keyframe.ofFloat(.75f, 18f * shakeFactor),
                        Keyframe.ofFloat(.8f, -18f * shakeFactor),
                        Keyframe.ofFloat(.85f, 18f * shakeFactor),
                        Keyframe.ofFloat(.9f, -18f * shakeFactor),
                        Keyframe.ofFloat(.95f, 18f * shakeFactor),
                        Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX, pvhScaleY, pvhRotation)
                .setDuration(1500 * 8 / 5);
    }

    /**
     * Slides the view left and right by spacing_medium pixels along X, passing through six
     * alternating peaks, and returns to 0 within 500 ms.
     */
    public static ObjectAnimator nope(View view) {
        int delta = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);
        PropertyValuesHolder pvhTranslateX =
                PropertyValuesHolder.ofKeyframe(
                        View.TRANSLATION_X,
                        Keyframe.ofFloat(0f, 0f),
                        Keyframe.ofFloat(.1f, -delta),
                        Keyframe.ofFloat(.26f, delta),
                        Keyframe.ofFloat(.42f, -delta),
                        Keyframe.ofFloat(.58f, delta),
                        Keyframe.ofFloat(.74f, -delta),
                        Keyframe.ofFloat(.90f, delta),
                        Keyframe.ofFloat(1f, 0f));

        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }
}
