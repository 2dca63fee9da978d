/*
 * Shows and edits a camera's memory-card recording settings: card capacity and used space, the
 * record mode (alarm-only or continuous), the audio-in-recordings switch, and card formatting.
 * onCreate binds views in setView, draws the settings HWDeviceSettingsManager already holds with
 * setDataAndUi, then asks the device for its record config and subscribes to card inserted and
 * removed events. Replies from the device and SDK reach the views through uiHandler messages or
 * posts to the main looper, and mDeviceSettingItem is the model those paths both read and update.
 * Formatting registers this activity for percent reports, and isSDCardFormat, set while they
 * arrive, stops card events from starting refreshes mid-format.
 */
package com.weldarix.xinsiji.modules.device.settings.storage;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.SingleChoiceDialog;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.entity.SdcardStatus;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;
import com.weldarix.xinsiji.widget.RingCircleView;

/**
 * The activity itself handles clicks, the title bar back button and the SDK's format-percent
 * reports, so `this` is what gets registered as each of those listeners.
 */
public class HWDevIceSettingVideoStorageActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener, HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener, HWAPIManeger.HwsdkFormatPercentCBListener {

    /**
     * Log tag for the Log and HWLogUtils calls here.
     */
    private final String TAG = "VideoStorage";
    /**
     * Message codes for card removed and card inserted events; 0x07 and 0x08 lie above the codes 1
     * to 6 below, so all of them share the one switch in uiHandler without clashing.
     */
    private final static int HANDLER_DEVICE_OUTSET_STORAGE = 0x07;
    private final static int HANDLER_DEVICE_INSET_STORAGE = 0x08;
    /**
     * Settings model taken from HWDeviceSettingsManager; it holds the card status and the two
     * record flags that every redraw reads, and the device replies write into it. setDataAndUi,
     * onClick and showChoiceMenu check it for null first.
     */
    HWDeviceSettingItem mDeviceSettingItem;
    TextView mVideoMode;
    TextView mVolumeTxt;
    TextView mUsedVolumeTxt;
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    SwitchButton mRecordSwitchBtn;
    LinearLayout mCardLayout, mNoCardLayout;
    /**
     * Device chosen in HWDevicesManager; onCreate closes the page when there is none, and its id
     * goes with every SDK request and filters the card events.
     */
    HWBaseDeviceItem mBaseDeviceItem;
    /**
     * Latest status from getData or a SDCARD_STATUS_UPDATE message; onBackPressed hands it back to
     * the caller and it may still be null then.
     */
    HWDevStatus mDevStatus;
    /**
     * Loading dialog built in setView; uiHandler dismisses it at the start of every message.
     */
    Dialog mDialog;

    /**
     * Message codes sent to uiHandler by the setting, format and status callbacks.
     */
    private final int SET_SUCCEED = 1;
    private final int SET_FAIL = 2;
    private final int FORMAT_SUCCEED = 3;
    private final int FORMAT_FAILED = 4;
    private final int FORMAT_PROGRESS = 5;
    private final int SDCARD_STATUS_UPDATE = 6;

    /**
     * Status arguments for showSdCardStatusProgressUi; any value other than NORMAL or FORMATING
     * takes its error branch.
     */
    private final int SDCARD_STATUS_ABNORMAL = 0;
    private final int SDCARD_STATUS_NORMAL = 1;
    private final int SDCARD_STATUS_FORMATING = 2;

    /**
     * Becomes true on the first in-progress or finished report of a format and false again when
     * uiHandler handles FORMAT_SUCCEED or FORMAT_FAILED; while it is true, card ready and
     * not-ready events send no refresh.
     */
    private Boolean isSDCardFormat = false;

    private TextView mVolumeStatusTxt, mVolumeStatusHintTxt, mSdcardTipsTxt;
    private RingCircleView mVolumeCircleView;

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity, the main thread for an activity field; callbacks send messages here so
     * views are changed on that thread.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                // Sent by onFormatPercentCB with the SDK status in arg1 and the percent in arg2;
                // the format button stays disabled until a FORMAT_SUCCEED, FORMAT_FAILED or
                // SET_FAIL message enables it again.
                case FORMAT_PROGRESS:
                    //显示sdcard状态
                    int progress = msg.arg2;
                    //格式化中
                    findViewById(R.id.device_setting_video_storage_format_btn).setEnabled(false);
                    showSdCardStatusProgressUi(SDCARD_STATUS_FORMATING, progress);
                    break;
                case FORMAT_SUCCEED:
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    findViewById(R.id.device_setting_video_storage_format_btn).setEnabled(true);
                    // After a finished format the status is fetched again, and a code of 0
                    // forwards the new HWDevStatus as a SDCARD_STATUS_UPDATE message so the redraw
                    // runs on this handler's thread.
                    HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
                        @Override
                        public void callback(Object code, Object data) {
                            if ((Integer) code == 0) {
                                uiHandler.obtainMessage(SDCARD_STATUS_UPDATE, data).sendToTarget();
                            }
                        }
                    });
                    // Clearing the flag lets card ready and not-ready events start refreshes
                    // again.
                    isSDCardFormat = false;
                    break;
                case FORMAT_FAILED:
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    HWUIUtils.showToast(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_fail_hint);
                    findViewById(R.id.device_setting_video_storage_format_btn).setEnabled(true);
                    // Redraws the used-space view from the status held before the format, or the
                    // error view when mDeviceSettingItem has no status.
                    showSdCardStatusUi(true);
                    isSDCardFormat = false;
                    break;
                // Sent after a successful mode or audio write; the callback has already stored the
                // new value in mDeviceSettingItem, so the text and switch are redrawn from it.
                case SET_SUCCEED:
                    //数据显示
                    mVideoMode.setText(mDeviceSettingItem.isOnlyAlarmRec() ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all);
                    //录音开关
                    mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec());
                    break;
                case SET_FAIL:
                    HWUIUtils.showToast(HWDevIceSettingVideoStorageActivity.this, R.string.hw_set_fail_hint);
                    //录音开关
                    mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec(), false);
                    findViewById(R.id.device_setting_video_storage_format_btn).setEnabled(true);
                    break;
                // getData only starts a request and returns, so the dialog is dismissed here
                // before the reply; the redraw comes later from setDataAndUi on the main looper.
                case HANDLER_DEVICE_OUTSET_STORAGE:
                    mDialog.show();
                    getData();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                // Same refresh as for a removed card.
                case HANDLER_DEVICE_INSET_STORAGE:
                    mDialog.show();
                    getData();
                    if (mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                    break;
                // Status fetched after a finished format; a null msg.obj skips the redraw.
                case SDCARD_STATUS_UPDATE:
                    mDevStatus = (HWDevStatus) msg.obj;

                    if (mDevStatus != null) {
                        // Sizes are treated as megabytes: below 1024 they print as is with M,
                        // otherwise they are divided by 1024 and rounded to one decimal, e.g.
                        // 30436 becomes 297.2 after the multiply by ten, rounds to 297 and prints
                        // as 29.7G. Here the second text gets the free size with no leading slash;
                        // showSdCardStatusUi then rewrites both texts from mDeviceSettingItem's
                        // status whenever that status is non-null.
                        mVolumeTxt.setText(mDevStatus.totalSize[0] < 1024 ? mDevStatus.totalSize[0] + "M" : (Math.round((float) mDevStatus.totalSize[0] / 1024 * 10) / 10.0) + "G");
                        mUsedVolumeTxt.setText(mDevStatus.freeSize[0] < 1024 ? mDevStatus.freeSize[0] + "M" : (Math.round((float) mDevStatus.freeSize[0] / 1024 * 10) / 10.0) + "G");
                        showSdCardStatusUi(true);
                    }
                // SDCARD_STATUS_UPDATE has no break and runs on into default, which only leaves
                // the switch.
                default:
                    break;
            }
        }
    };

    /**
     * The title bar back listener is set again on each start.
     */
    @Override
    protected void onStart() {
        super.onStart();
        HWDeviceSettingsTitleBar hwDeviceSettingsTitleBar = (HWDeviceSettingsTitleBar) findViewById(R.id.device_settings_title_bar_sdcard_storage);
        hwDeviceSettingsTitleBar.setOnTitleBarBackListener(this);
    }

    /**
     * Removes both listeners registered on HWAPIManeger so card events and format reports stop
     * reaching this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        HWAPIManeger.setSDKDevEventFuncListener(null);
        HWAPIManeger.setHwsdkFormatPercentCBListener(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_video_storage_activity);
        // Without a current device no request here can address the camera, so the page closes
        // before any view is bound.
        mBaseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (mBaseDeviceItem == null) {
            HWLogUtils.e("当前设备不存在，页面关闭");
            finish();
            return;
        }
        // Views must be bound before setDataAndUi writes to them.
        setView();
        setDataAndUi();
        // The record mode and the sound-in-recordings switch are read from the card's settings on
        // the device; the switch is set without writing it back.
        HWAPIManeger.HwsdkDevGetRecordConf(mBaseDeviceItem.getnDevID(), new HWCallBack() {
            @Override
            public void callback(final Object code, final Object data) {
                // The reply writes views, so it is moved to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Integer) code == 0 && mDeviceSettingItem != null) {
                            // Byte 0 of the reply is stored as the alarm-only flag and byte 1 as
                            // the audio flag; any non-zero value counts as on.
                            mDeviceSettingItem.setOnlyAlarmRec(((byte[]) data)[0] != 0);
                            mDeviceSettingItem.setAudioRec(((byte[]) data)[1] != 0);
                            mVideoMode.setText(mDeviceSettingItem.isOnlyAlarmRec() ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all);
                            mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec(), false);
                        }
                    }
                });
            }
        });

        // Card events for any device reach this listener; only those whose id matches the current
        // device and that arrive outside a format send a refresh message. Reset key and
        // abnormal-card events do nothing here.
        HWAPIManeger.setSDKDevEventFuncListener(new HWAPIManeger.SDKDevEventFuncListener() {
            @Override
            public void devEventSdcardNotReady(long n) {
                if (n == mBaseDeviceItem.getnDevID()) {
                    if (!isSDCardFormat) {
                        uiHandler.sendEmptyMessage(HANDLER_DEVICE_OUTSET_STORAGE);
                        HWLogUtils.d(TAG, "HANDLER_DEVICE_OUTSET_STORAGE");
                    }
                }
            }

            @Override
            public void devEventSdcardReady(long n) {
                if (n == mBaseDeviceItem.getnDevID()) {
                    if (!isSDCardFormat) {
                        uiHandler.sendEmptyMessage(HANDLER_DEVICE_INSET_STORAGE);
                        HWLogUtils.d(TAG, "HANDLER_DEVICE_INSET_STORAGE");
                    }
                }
            }

            @Override
            public void devEventResetKeyClick(long n) {

            }

            @Override
            public void devEventResetKeyLongClick(long n) {

            }

            @Override
            public void devEventSdcardAbnormal(long n) {
            }
        });
    }

    /**
     * Only a success code with an HWDevStatus object is used; anything else leaves the screen as
     * it is. The status is kept in mDevStatus and mDeviceSettingItem is reloaded from the manager,
     * because setDataAndUi reads the status through that model and not through mDevStatus. The
     * redraw is posted to the main looper so views are touched on the UI thread.
     */
    private void getData() {
        HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
            @Override
            public void callback(Object code, Object data) {
                if ((Integer) code == 0 && data != null && data instanceof HWDevStatus) {
                    mDevStatus = (HWDevStatus) data;
                    mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();

                    final Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setDataAndUi();
                        }
                    });
                }
            }
        });
    }

    /**
     * Redraws the page from mDeviceSettingItem and its status, then installs the audio switch
     * listener. READY shows the sizes and the usage ring, NOT_READY shows the no-card layout, and
     * any other status shows the card layout with the error view and a prompt to format. A missing
     * model or status falls back to the error view.
     */
    private void setDataAndUi() {
        if (mDeviceSettingItem != null) {
            //数据显示
            if (mDeviceSettingItem.getDevStatus() != null) {
                if (mDeviceSettingItem.getDevStatus().diskStatus == SdcardStatus.STORAGE_STATUS_READY.getId()) {
                    int totalSize = mDeviceSettingItem.getDevStatus().totalSize[0];
                    int freeSize = mDeviceSettingItem.getDevStatus().freeSize[0];
                    Log.e(TAG, "totalSize: " + mDeviceSettingItem.getDevStatus().totalSize[0] + " freeSize: " + mDeviceSettingItem.getDevStatus().freeSize[0]);
                    // Used space is total minus free, and its unit is chosen from the total: with
                    // total 2048 and free 1500, 548 prints as 0.5G (548 / 1024 × 10 = 5.35,
                    // rounded to 5).
                    int useSize = totalSize - freeSize;
                    mVolumeTxt.setVisibility(View.VISIBLE);
                    mVolumeTxt.setText("/" + (totalSize < 1024 ? totalSize + "M" : (Math.round((float) totalSize / 1024 * 10) / 10.0) + "G"));
                    mUsedVolumeTxt.setVisibility(View.VISIBLE);
                    mUsedVolumeTxt.setText(totalSize < 1024 ? useSize + "M" : (Math.round((float) useSize / 1024 * 10) / 10.0) + "G");
                    Log.e(TAG, "totalSize: " + totalSize + " freeSize: " + freeSize);
                    // A ready card that reports no capacity and that the model does not mark as
                    // formatted is handled like a damaged card: the user is asked to format it and
                    // the error view is shown.
                    if (totalSize <= 0 && !mDeviceSettingItem.isSDCardFormatted()) {
                        formatDiskDialog(false);
                        showSdCardStatusUi(false);
                    } else {
                        // E.g. total 1000 and free 250 give a ring at 75 percent.
                        mVolumeCircleView.setProgress(getSdcardStorageProgress(freeSize, totalSize));
                    }
                    mCardLayout.setVisibility(View.VISIBLE);
                    mNoCardLayout.setVisibility(View.GONE);
                } else if (mDeviceSettingItem.getDevStatus().diskStatus == SdcardStatus.STORAGE_STATUS_NOT_READY.getId()) {
                    //无sdcard
                    mCardLayout.setVisibility(View.GONE);
                    mNoCardLayout.setVisibility(View.VISIBLE);
                } else {
                    mCardLayout.setVisibility(View.VISIBLE);
                    mNoCardLayout.setVisibility(View.GONE);
                    //sdcard异常
                    formatDiskDialog(false);
                    showSdCardStatusUi(false);
                }
            } else {
                //无sdcard
                showSdCardStatusUi(false);
            }
            // The record mode and audio switch are drawn even when the card view is in an error
            // state.
            mVideoMode.setText(mDeviceSettingItem.isOnlyAlarmRec() ? R.string.hw_device_setting_video_storage_record_move : R.string.hw_device_setting_video_storage_record_all);
            //录音开关
            mRecordSwitchBtn.setChecked(mDeviceSettingItem.isAudioRec());
        } else {
            //无sdcard
            showSdCardStatusUi(false);
        }
        // Each call replaces the previous listener. On the first call, from onCreate, the switch
        // is set above before any listener is attached.
        mRecordSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                if (mBaseDeviceItem == null) {
                    uiHandler.sendEmptyMessage(SET_FAIL);
                    return;
                }
                // Three requests go out per toggle: a record-config read, the audio-record write,
                // and a second read. Both reads only copy the device's audio value into
                // mDeviceSettingItem on
                // success. Only the write's result decides between SET_SUCCEED and SET_FAIL.
                HWAPIManeger.HwsdkDevGetRecordConf(mBaseDeviceItem.getnDevID(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        byte[] mData = (byte[]) data;
                        if ((Integer) code == 0) {
                            mDeviceSettingItem.setAudioRec(mData[1] != 0);
                        }
                    }
                });

                HWDeviceSettingsManager.getInstance().setRecordAuido(mBaseDeviceItem.getnDevID(), isChecked, new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        int msg = SET_FAIL;
                        if ((Integer) code == 0) {
                            // On success the model takes the requested value before SET_SUCCEED
                            // redraws the switch from it; a non-zero code leaves the model
                            // unchanged and SET_FAIL puts the switch back.
                            mDeviceSettingItem.setAudioRec(isChecked);
                            msg = SET_SUCCEED;
                        }
                        uiHandler.sendEmptyMessage(msg);
                    }
                });

                HWAPIManeger.HwsdkDevGetRecordConf(mBaseDeviceItem.getnDevID(), new HWCallBack() {
                    @Override
                    public void callback(Object code, Object data) {
                        byte[] mData = (byte[]) data;
                        if ((Integer) code == 0) {
                            mDeviceSettingItem.setAudioRec(mData[1] != 0);
                        }
                    }
                });
            }
        });

    }

    /**
     * Binds every view field, makes this activity the click listener of the mode and format
     * buttons, takes the current settings model from the manager and creates the loading dialog
     * that uiHandler dismisses. It must run before any method that reads these fields.
     */
    private void setView() {

        mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        findViewById(R.id.device_setting_video_storage_mode_btn).setOnClickListener(this);
        findViewById(R.id.device_setting_video_storage_format_btn).setOnClickListener(this);
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_setting_loading), false);

        //数据显示
        mCardLayout = (LinearLayout) findViewById(R.id.card_layout);
        mNoCardLayout = (LinearLayout) findViewById(R.id.nocard_layout);
        mVideoMode = (TextView) findViewById(R.id.device_setting_video_storage_mode_txt);
        mVolumeTxt = (TextView) findViewById(R.id.device_setting_video_storage_volume_txt);
        mUsedVolumeTxt = (TextView) findViewById(R.id.device_setting_video_storage_surplus_volume_txt);
        mVolumeStatusTxt = (TextView) findViewById(R.id.tv_storage_center_status);
        mVolumeStatusHintTxt = (TextView) findViewById(R.id.tv_storage_center_hint);
        mVolumeCircleView = (RingCircleView) findViewById(R.id.rv_storage_circle);
        mSdcardTipsTxt = (TextView) findViewById(R.id.tv_sdcard_tips);
        //录音开关
        mRecordSwitchBtn = (SwitchButton) findViewById(R.id.device_setting_video_storage_record_switch);
    }

    /**
     * With enable true and a status present, shows the used and total sizes and a ring of used
     * space in the usage color; otherwise hides the sizes and shows the abnormal text with a full
     * ring in the error color. A true argument still gives the error view when the model has no
     * status.
     */
    private void showSdCardStatusUi(boolean enable) {
        HWLogUtils.d("showSdCardStatusUi enable =" + enable);
        if (enable && mDeviceSettingItem.getDevStatus() != null) {
            int totalSize = mDeviceSettingItem.getDevStatus().totalSize[0];
            int freeSize = mDeviceSettingItem.getDevStatus().freeSize[0];
            Log.d(TAG, "totalSize: " + mDeviceSettingItem.getDevStatus().totalSize[0] + " freeSize: " + mDeviceSettingItem.getDevStatus().freeSize[0]);
            int useSize = totalSize - freeSize;
            mVolumeTxt.setText("/" +(totalSize < 1024 ? totalSize + "M" : (Math.round((float) totalSize / 1024 * 10) / 10.0) + "G"));
            mUsedVolumeTxt.setText(totalSize < 1024 ? useSize + "M" : (Math.round((float) useSize / 1024 * 10) / 10.0) + "G");
            mVolumeStatusTxt.setVisibility(View.GONE);
            mVolumeTxt.setVisibility(View.VISIBLE);
            mUsedVolumeTxt.setVisibility(View.VISIBLE);
            mVolumeStatusHintTxt.setText(R.string.kt_camera_setting_sdcard_storage_used);
            mVolumeCircleView.setProgressColor("#23E4BC");
            mVolumeCircleView.setProgress(getSdcardStorageProgress(mDeviceSettingItem.getDevStatus().freeSize[0], mDeviceSettingItem.getDevStatus().totalSize[0]));
            mSdcardTipsTxt.setVisibility(View.VISIBLE);
        } else {
            mVolumeTxt.setVisibility(View.GONE);
            mUsedVolumeTxt.setVisibility(View.GONE);
            mVolumeStatusTxt.setText(R.string.hw_device_setting_sdcard_abnormal);
            mVolumeStatusTxt.setVisibility(View.VISIBLE);
            mVolumeStatusHintTxt.setText(R.string.kt_camera_setting_sdcard_status_error_hint);
            mVolumeCircleView.setProgressColor("#FFFF9900");
            mVolumeCircleView.setProgress(100);
            mSdcardTipsTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Three-way form of showSdCardStatusUi driven by the status constants. FORMATING hides the
     * sizes, shows the formatting texts and fills the ring to the given percent; NORMAL matches
     * the enabled view of showSdCardStatusUi; any other value shows the error hint and a full ring
     * but leaves mVolumeStatusTxt's text as it was.
     */
    private void showSdCardStatusProgressUi(int status, int progress) {
        HWLogUtils.d("showSdCardStatusUi status =" + status);
        if (status == SDCARD_STATUS_NORMAL && mDeviceSettingItem.getDevStatus() != null) {
            int totalSize = mDeviceSettingItem.getDevStatus().totalSize[0];
            int freeSize = mDeviceSettingItem.getDevStatus().freeSize[0];
            Log.d(TAG, "totalSize: " + mDeviceSettingItem.getDevStatus().totalSize[0] + " freeSize: " + mDeviceSettingItem.getDevStatus().freeSize[0]);
            int useSize = totalSize - freeSize;
            mVolumeTxt.setText("/" +(totalSize < 1024 ? totalSize + "M" : (Math.round((float) totalSize / 1024 * 10) / 10.0) + "G"));
            mUsedVolumeTxt.setText(totalSize < 1024 ? useSize + "M" : (Math.round((float) useSize / 1024 * 10) / 10.0) + "G");
            mVolumeStatusTxt.setVisibility(View.GONE);
            mVolumeTxt.setVisibility(View.VISIBLE);
            mUsedVolumeTxt.setVisibility(View.VISIBLE);
            mVolumeStatusHintTxt.setText(R.string.kt_camera_setting_sdcard_storage_used);
            mVolumeCircleView.setProgressColor("#23E4BC");
            mVolumeCircleView.setProgress(getSdcardStorageProgress(mDeviceSettingItem.getDevStatus().freeSize[0], mDeviceSettingItem.getDevStatus().totalSize[0]));
            mSdcardTipsTxt.setVisibility(View.VISIBLE);
        } else if (status == SDCARD_STATUS_FORMATING) {
            mVolumeTxt.setVisibility(View.GONE);
            mUsedVolumeTxt.setVisibility(View.GONE);
            mVolumeStatusTxt.setText(R.string.kt_camera_setting_sdcard_status_format);
            mVolumeStatusTxt.setVisibility(View.VISIBLE);
            mVolumeStatusHintTxt.setText(R.string.kt_camera_setting_sdcard_status_is_formating);
            mVolumeCircleView.setProgressColor("#FF00FF00");
            mVolumeCircleView.setProgress(progress);
            mSdcardTipsTxt.setVisibility(View.INVISIBLE);
        } else {
            mVolumeTxt.setVisibility(View.GONE);
            mUsedVolumeTxt.setVisibility(View.GONE);
            mVolumeStatusTxt.setVisibility(View.VISIBLE);
            mVolumeStatusHintTxt.setText(R.string.kt_camera_setting_sdcard_status_error_hint);
            mVolumeCircleView.setProgressColor("#FFFF9900");
            mVolumeCircleView.setProgress(100);
            mSdcardTipsTxt.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Clicks from the mode and format buttons and from the bottom menu items all arrive here and
     * are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        DoubleClickUtil.shakeClick(v,1000);
        switch (v.getId()) {
            case R.id.device_setting_video_storage_mode_btn:
                showChoiceMenu();
                break;
            case R.id.device_setting_video_storage_format_btn:
                // A missing model, a missing status or a NOT_READY card all count as no card: a
                // toast and the error view, with no dialog.
                if (mDeviceSettingItem == null || mDeviceSettingItem.getDevStatus() == null) {
                    HWUIUtils.showToast(this, R.string.hw_device_setting_no_sdcard);
                    showSdCardStatusUi(false);
                } else {
                    if (mDeviceSettingItem.getDevStatus().diskStatus == SdcardStatus.STORAGE_STATUS_NOT_READY.getId()) {
                        HWUIUtils.showToast(this, R.string.hw_device_setting_no_sdcard);
                        showSdCardStatusUi(false);
                    } else if (mDeviceSettingItem.getDevStatus().diskStatus == SdcardStatus.STORAGE_STATUS_ABNORMAL.getId()) {
                        formatDiskDialog(true);
                    } else {
                        formatDiskDialog(false);
                    }
                }
                break;
            // These three ids belong to the popup created in showBottomMenu; each case closes the
            // popup first.
            case R.id.device_settings_storage_open://设置录像模式为监测模式
                mBottomMenuPopupWindow.dismiss();
                setRecordMode(true);
                break;
            case R.id.device_settings_storage_close://设置录像为全程录影模式
                mBottomMenuPopupWindow.dismiss();
                setRecordMode(false);
                break;
            case R.id.device_settings_storage_cancel_btn:
                mBottomMenuPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Returns the latest status under the extra key "mDevStatus" with result code 151 and closes
     * the page.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("mDevStatus", mDevStatus);
        setResult(151, intent);
        finish();
    }

    /**
     * Writes the record mode to the device: true records on alarm only, false records all the
     * time. On success the model is updated before SET_SUCCEED redraws from it; a failure code or
     * a missing device sends SET_FAIL, which shows a toast and redraws from the unchanged model.
     */
    public void setRecordMode(boolean isAlarm) {
        if (mBaseDeviceItem != null) {
            HWDeviceSettingsManager.getInstance().setRecordMode(mBaseDeviceItem.getnDevID(), isAlarm, new HWCallBack() {
                @Override
                public void callback(Object code, Object data) {
                    int msg = SET_FAIL;
                    if ((Integer) code == 0) {
                        mDeviceSettingItem.setOnlyAlarmRec(isAlarm);
                        msg = SET_SUCCEED;
                    }
                    uiHandler.sendEmptyMessage(msg);
                }
            });
        } else {
            uiHandler.sendEmptyMessage(SET_FAIL);
        }
    }

    /**
     * Asks the user to confirm a format; isExcept picks the damaged-card wording. The red negative
     * button confirms and the positive button cancels.
     */
    public void formatDiskDialog(boolean isExcept) {
        HWCustomDialog.Builder customBuilder = new HWCustomDialog.Builder(this);
        customBuilder.setTitle(getResources().getString(isExcept ? R.string.hw_device_setting_sdcard_abnormal_tip : R.string.hw_device_setting_video_storage_fromat_disk_confirm));
        customBuilder.setContentHide(true);
        customBuilder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        customBuilder.setNegativeButton(isExcept ? R.string.hw_device_setting_sdcard_abnormal_confirm : R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (mBaseDeviceItem == null) {
                            uiHandler.sendEmptyMessage(SET_FAIL);
                            return;
                        }
                        // The card layout is shown even if the no-card layout was visible, so the
                        // formatting ring has somewhere to appear.
                        mCardLayout.setVisibility(View.VISIBLE);
                        mNoCardLayout.setVisibility(View.GONE);
                        // The percent listener is set before the format request is sent; onDestroy
                        // removes it.
                        HWAPIManeger.setHwsdkFormatPercentCBListener(HWDevIceSettingVideoStorageActivity.this);
                        HWDeviceSettingsManager.getInstance().fromatDisk(mBaseDeviceItem.getnDevID(), new HWCallBack() {
                            @Override
                            public void callback(Object code, Object data) {
                                // progress and result arrive through onFormatPercentCB
                                ((Integer) code).intValue();
                            }
                        });
                    }
                });
        customBuilder.setPositiveButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        customBuilder.create().show();
    }

    /**
     * Mode picker with index 0 for alarm-only and 1 for continuous recording; it preselects the
     * current mode, or 1 when there is no model. Any tap writes the chosen mode, even one equal to
     * the current mode, then closes the dialog.
     */
    public void showChoiceMenu() {
        SingleChoiceDialog.Builder builder = new SingleChoiceDialog.Builder(this);
        builder.setTitle(getString(R.string.hw_device_setting_video_storage_mode));
        CharSequence[] items = new CharSequence[]{
                getString(R.string.hw_device_setting_video_storage_record_move),
                getString(R.string.hw_device_setting_video_storage_record_all)
        };
        builder.setSingleChoiceItems(items, mDeviceSettingItem == null ? 1 : mDeviceSettingItem.isOnlyAlarmRec() ? 0 : 1, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        setRecordMode(true);
                        break;
                    case 1:
                        setRecordMode(false);
                        break;
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Builds the mode popup once and reuses it; after showing it, the current mode's item gets the
     * main color and the other item black. Without a model both keep their layout colors.
     */
    public void showBottomMenu() {
        if (mBottomMenuPopupWindow == null) {
            mBottomMenuPopupWindow = new HWBottomMenuPopupWindow(this, this, R.layout.hw_device_setting_storage_menu_layout, R.drawable.hw_white_btn_click_seleor);
        }
        mBottomMenuPopupWindow.showPopupWindowToBottom();
        if (mDeviceSettingItem != null) {
            if (mDeviceSettingItem.isOnlyAlarmRec()) {
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_open))
                        .setTextColor(getResources().getColor(R.color.hw_main_color));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_close))
                        .setTextColor(getResources().getColor(R.color.hw_black));
            } else {
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_open))
                        .setTextColor(getResources().getColor(R.color.hw_black));
                ((TextView) mBottomMenuPopupWindow.findViewById(R.id.device_settings_storage_close))
                        .setTextColor(getResources().getColor(R.color.hw_main_color));
            }
        }
    }

    /**
     * SDK report for a running format: status 1 means in progress, 2 finished and 3 failed, and
     * other values are ignored. Each is forwarded to uiHandler so the views change on its thread;
     * 1 and 2 set isSDCardFormat, while 3 leaves the clearing to the FORMAT_FAILED case.
     */
    @Override
    public void onFormatPercentCB(int status, int percent) {
        HWLogUtils.e(TAG,status + ":onFormatPercentCB"  + percent);
        switch (status) {
            case 1://正在格式化
                isSDCardFormat = true;
                uiHandler.obtainMessage(FORMAT_PROGRESS, status, percent).sendToTarget();
                break;
            case 2://格式化完毕
                isSDCardFormat = true;
                uiHandler.obtainMessage(FORMAT_SUCCEED, status, percent).sendToTarget();
                break;
            case 3://格式化失败
                uiHandler.sendEmptyMessage(FORMAT_FAILED);
                break;
        }
    }

    /**
     * The title bar back button takes the same path as the system back key, so both return the
     * same result.
     */
    @Override
    public void titleBarBackClick(View v) {
        onBackPressed();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }


    /**
     * Percent of the card in use, truncated toward zero. A zero or negative total gives 100. A
     * result of 0 is raised to 1: total 1000 with free 995 is 0.5 percent, truncates to 0 and
     * becomes 1, so a nearly empty card still shows some use on the ring.
     */
    private int getSdcardStorageProgress(int freeSize, int totalSize) {
        if (totalSize <= 0) {
            return 100;
        } else {
            int progress = (int) (((float) (totalSize - freeSize) / (float) totalSize) * 100);
            if (progress == 0) {
                progress = 1;
            }
            return progress;
        }
    }

}
