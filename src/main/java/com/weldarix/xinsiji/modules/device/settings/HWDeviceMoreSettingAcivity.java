/*
 * Activity for a device's extra camera settings: volume, power frequency, factory reset and
 * reboot. The device config arrives as the serialized "moreSettingConf" extra. It is changed only
 * after an operation succeeds, and it is returned with result code 181 when the user leaves.
 * Volume changes report back through a callback posted to the UI thread. Power-frequency results
 * come back as a broadcast to the inner receiver, which is registered in onCreate and unregistered
 * in onDestroy. Reset and reboot results pass through UIHandler messages. The loading dialog
 * mDialog is shown before each request and dismissed on every outcome path.
 */
package com.weldarix.xinsiji.modules.device.settings;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.content.ContextCompat;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.NewCustomDialog;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDevConfBean;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * One instance handles clicks for the title, the frequency row, both buttons and the popup menu
 * items, since it is passed to HWBottomMenuPopupWindow as the listener, and it also listens to the
 * volume seek bar.
 */
public class HWDeviceMoreSettingAcivity extends HWBaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Created lazily in showBottomMenu and null until the menu is first opened, so the receiver
     * checks it before dismissing.
     */
    HWBottomMenuPopupWindow mBottomMenuPopupWindow;
    private Dialog mDialog;
    private ImageView titleLeftImage;
    private AppCompatSeekBar mVolumeSeekBar;
    private HWDevConfBean moreSettingConf;
    private TextView numberTxt;
    private RelativeLayout powerRel;
    /**
     * The frequency last requested from the menu. The receiver writes it into the label and the
     * config when the success broadcast arrives, because the broadcast does not carry the value.
     */
    private int frequencyNum;
    /**
     * What codes for UIHandler; RESET_FAIL_KEY is also sent when a reboot fails or there is no
     * current device.
     */
    private final int RESET_SUCCEED_KEY = 2;
    private final int RESET_FAIL_KEY = 3;
    private final int RESTART_SUCCEED_KEY = 4;
    // seekbar 音量是否点击
    private boolean mVolumeSeekBarClicked;
    // seekbar 原来的音量大小
    private int mOldVolumeProgress;

    /**
     * Must stay registered while a frequency change is pending, otherwise its result is never
     * shown.
     */
    HWDeviceSettingsMoreSettingReceiver hwDeviceSettingsMoreSettingReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_setting_more_setting_activity);
        // 获取传递过来的参数信息对象
        moreSettingConf = (HWDevConfBean) getIntent().getSerializableExtra("moreSettingConf");
        // 初始化view
        init();
        // Registered after init because the receiver uses mDialog and numberTxt, which init
        // creates.
        MoreSettingRegisterReceiver();
    }

    public void MoreSettingRegisterReceiver() {
        hwDeviceSettingsMoreSettingReceiver = new HWDeviceSettingsMoreSettingReceiver();
        //创建一个filter
        IntentFilter intentFilterWifiListActivity = new IntentFilter();
        //添加你要的action
        intentFilterWifiListActivity.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");

        // 注册监听
        registerReceiver(hwDeviceSettingsMoreSettingReceiver, intentFilterWifiListActivity);
    }

    // 注销广播
    public void MoreSettingUnRegisterReceiver() {
        // Guards against the receiver never having been registered.
        if (hwDeviceSettingsMoreSettingReceiver != null) {
            unregisterReceiver(hwDeviceSettingsMoreSettingReceiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MoreSettingUnRegisterReceiver();
    }

    private void init() {
        mDialog = HWDialogUtils.creatSmallDialog(HWDeviceMoreSettingAcivity.this,
                getResources().getString(R.string.hw_setting_loading), false);

        ((TextView) this.findViewById(R.id.title_text)).setText(getResources().getString(R.string.hw_device_setting_camera_extern));
        titleLeftImage = (ImageView) this.findViewById(R.id.title_left_image);
        titleLeftImage.setOnClickListener(this);

        mVolumeSeekBar = (AppCompatSeekBar) this.findViewById(R.id.camera_volume_seek_bar);
        // init reads moreSettingConf without a null check, so the extra must be present. A
        // negative volume is shown as 0.
        byte volume = moreSettingConf.getCameraVolume() < 0 ? 0 : moreSettingConf.getCameraVolume();

        mVolumeSeekBar.setProgress(volume);

        // Baseline for the jump limit in onProgressChanged.
        mOldVolumeProgress = volume;

        mVolumeSeekBar.setOnSeekBarChangeListener(this);


        powerRel = (RelativeLayout) this.findViewById(R.id.hw_device_power_frequency_rel);
        powerRel.setOnClickListener(this);
        findViewById(R.id.device_setting_camera_info_reset_btn).setOnClickListener(this);
        findViewById(R.id.device_setting_camera_info_restart_btn).setOnClickListener(this);

        numberTxt = (TextView) this.findViewById(R.id.hw_device_power_frequency_text_number);
        // Values above 60 and below 50 both show "50hz", and only values from 50 to 60 show the
        // real number; for example, 55 shows "55hz" and 70 shows "50hz". Values above 60 keep the
        // default text color, while every other case uses the dimmed color.
        if (moreSettingConf.getPwrFreq() > 60) {
            numberTxt.setText("50hz");
        } else if(moreSettingConf.getPwrFreq()<50){
            numberTxt.setText("50hz");
            numberTxt.setTextColor(getResources().getColor(R.color.hw_main_color_few_80_transparency));
        }else {
            numberTxt.setText(moreSettingConf.getPwrFreq() + "hz");
            numberTxt.setTextColor(getResources().getColor(R.color.hw_main_color_few_80_transparency));
        }

        // Doorbell devices hide the volume row, so no volume command can be sent from them.
        if (getIntent().getBooleanExtra("isDoorBell", false)) {
            findViewById(R.id.camera_volume_lay).setVisibility(View.GONE);
        }
    }


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress calls below report fromUser as false, so they re-enter this method
        // without looping. A jump of more than 10 from the last accepted value is undone and
        // flagged. For example, if the old value is 30, a tap at 70 reverts to 30, while dragging
        // to 38 is accepted and 38 becomes the new baseline.
        if (fromUser) {
            if (progress > mOldVolumeProgress + 10 || progress < mOldVolumeProgress - 10) {
                mVolumeSeekBarClicked = true;
                seekBar.setProgress(mOldVolumeProgress);
            } else {
                mVolumeSeekBarClicked = false;
                seekBar.setProgress(progress);
                mOldVolumeProgress = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Clears any earlier rejection and snaps back to the accepted value at the start of each
        // touch.
        mVolumeSeekBarClicked = false;
        seekBar.setProgress(mOldVolumeProgress);
    }

    @Override
    public void onStopTrackingTouch(final SeekBar seekBar) {
        // A command is sent only if the last change was accepted; a rejected jump sends nothing.
        if (!mVolumeSeekBarClicked) {
            mDialog.show();
            // Sends the new camera volume and passes the config's slave volume through unchanged.
            HWDeviceSettingsManager.getInstance().modifyCameraVolume((byte) seekBar.getProgress(),
                    moreSettingConf.getSlaveVolume(),
                    new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                        @Override
                        public void onSuccess(final Integer info) {
                            super.onSuccess(info);
                            HWDeviceMoreSettingAcivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    // The config is updated only on success, so that the failure
                                    // path can restore the bar from it.
                                    moreSettingConf.setCameraVolume((byte) seekBar.getProgress());
                                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, info);
                                }
                            });
                        }

                        @Override
                        public void onFailure(HWSimpleResponse<Integer> response) {
                            super.onFailure(response);
                            HWDeviceMoreSettingAcivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    // Rolls the bar back to the last confirmed volume and resets
                                    // the baseline to match it.
                                    mVolumeSeekBar.setProgress(moreSettingConf.getCameraVolume());
                                    mOldVolumeProgress = mVolumeSeekBar.getProgress();
                                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, response.getInfo());
                                }
                            });
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Always returns the config, changed or not, with result code 181; finish() is called
        // directly instead of super.onBackPressed().
        Intent intent = new Intent();
        intent.putExtra("moreSettingConf", moreSettingConf);
        setResult(181, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image: {
                // The back arrow goes through onBackPressed so that the result is set in both
                // cases.
                onBackPressed();
            }
            break;
            case R.id.hw_device_power_frequency_rel:
                showBottomMenu();
                break;
            // The success or failure of the frequency change is not handled here; it arrives later
            // as a broadcast to the receiver, which dismisses mDialog.
            case R.id.hw_device_setting_more_setting_50hz:
                mBottomMenuPopupWindow.dismiss();
                mDialog.show();
                frequencyNum = 50;
                HWDeviceSettingsManager.getInstance().ModifyPowerFrequency(frequencyNum);
                break;
            case R.id.hw_device_setting_more_setting_60hz:
                mBottomMenuPopupWindow.dismiss();
                mDialog.show();
                frequencyNum = 60;
                HWDeviceSettingsManager.getInstance().ModifyPowerFrequency(frequencyNum);
                break;
            case R.id.hw_device_setting_more_setting_cancel:
                mBottomMenuPopupWindow.dismiss();
                break;
            case R.id.device_setting_camera_info_reset_btn:
                // 重置
                showResetDialog();
                break;
            case R.id.device_setting_camera_info_restart_btn:
                // 重启
                showRebootDialog();
                break;
        }
    }

    public void showBottomMenu() {
        // Built once and reused each time the menu opens.
        if (mBottomMenuPopupWindow == null) {
            mBottomMenuPopupWindow = new HWBottomMenuPopupWindow(this, this, R.layout.hw_device_setting_more_setting_memu_layout
                    , R.drawable.hw_white_btn_click_seleor);
        }
        mBottomMenuPopupWindow.showPopupWindowToBottom();

        // Highlights the current frequency: any value above 50 marks 60hz and anything else marks
        // 50hz. For example, 55 highlights 60hz even though the label reads "55hz".
        if (moreSettingConf.pwrFreq > 50) {
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_50hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_black));
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_60hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_main_color));
        } else {
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_50hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_main_color));
            ((TextView) mBottomMenuPopupWindow.findViewById(R.id.hw_device_setting_more_setting_60hz)).setTextColor(ContextCompat.getColor(this, R.color.hw_black));
        }

    }

    /**
     * A confirmed reset fails at once if there is no current device. Otherwise it sends the
     * default-parameter command with 1 as its second argument and reports the outcome through
     * UIHandler, whose handleMessage runs on the looper of the thread that created the activity.
     */
    public void showResetDialog() {
        NewCustomDialog.Builder builder = new NewCustomDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.hw_device_setting_camera_reset_confirm));
        builder.setPositiveButton(R.string.hw_continue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDialog.show();
                        final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                        if (deviceItem == null) {
                            UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                            return;
                        }
                        HWDeviceSettingsManager.getInstance().HwsdkDevCtlDefaultParam(deviceItem.getnDevID(), (byte) 1, new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o1) {
                                // The first callback argument is read as an error code, where 0
                                // means success. On success the device's online status is also set
                                // to 0.
                                int errorCode = (int) o;
                                if (errorCode == 0) {// 成功
                                    UIHandler.sendEmptyMessage(RESET_SUCCEED_KEY);
                                    HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(),0);
                                } else {// 失败
                                    UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                                }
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
    }

    /**
     * Same flow as showResetDialog but with a reboot command; success sends RESTART_SUCCEED_KEY
     * and failure reuses RESET_FAIL_KEY, so the user sees the generic "set fail" toast.
     */
    public void showRebootDialog() {
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(R.string.hw_prompt);
        builder.setMessage(getResources().getString(R.string.hw_device_setting_camera_reboot_confirm));
        builder.setPositiveButton(R.string.hw_continue,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        mDialog.show();
                        final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                        if (deviceItem == null) {
                            UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                            return;
                        }
                        HWDeviceSettingsManager.getInstance().HwsdkDevReboot(deviceItem.getnDevID(), new HWCallBack() {
                            @Override
                            public void callback(Object o, Object o1) {
                                int errorCode = (int) o;
                                if (errorCode == 0) {// 成功
                                    UIHandler.sendEmptyMessage(RESTART_SUCCEED_KEY);
                                    HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(),0);
                                } else {// 失败
                                    UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                                }
                            }
                        });
                    }
                });
        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Returns null, so no adapter is supplied to the base class.
        return null;
    }

    /**
     * Every message first dismisses the loading dialog, if it is showing. Reset and reboot
     * successes then open HWIndexActivity without finishing this screen.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                case RESET_SUCCEED_KEY:
                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, R.string.hw_set_succeed_hint);
                    Intent intent = new Intent(HWDeviceMoreSettingAcivity.this, HWIndexActivity.class);
                    startActivity(intent);
                    break;
                case RESTART_SUCCEED_KEY:
                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, R.string.hw_restart_succeed_hint);
                    Intent intent1 = new Intent(HWDeviceMoreSettingAcivity.this, HWIndexActivity.class);
                    startActivity(intent1);
                    break;
                case RESET_FAIL_KEY:
                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, R.string.hw_set_fail_hint);
                    break;
                default:
                    break;
            }
        }
    };


    class HWDeviceSettingsMoreSettingReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 根据类型，对设置信息进行更新
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType HWDeviceSettingsManagerBroadcastType = (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) intent.getExtras().get("type");
            // Broadcasts without a type are ignored.
            if (HWDeviceSettingsManagerBroadcastType == null) {
                return;
            }
            switch (HWDeviceSettingsManagerBroadcastType) {
                // On success the label always shows the requested value, so a config that was out
                // of range before now shows its real number.
                case HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyFinish:
                    // 设置供电频率成功
                    mDialog.dismiss();
                    if (mBottomMenuPopupWindow != null) {
                        mBottomMenuPopupWindow.dismiss();
                    }
                    numberTxt.setText(frequencyNum + "hz");

                    moreSettingConf.setPwrFreq(frequencyNum);
                    HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, R.string.hw_modification_succeed_hint);

                    break;
                case HWDeviceSettingsManagerBroadcastTypeSetPowerFrequencyError:
                    // 设置供电频率失败
                    mDialog.dismiss();
                    if (mBottomMenuPopupWindow != null) {
                        mBottomMenuPopupWindow.dismiss();
                    }
                    //判断有网络
                    if (!HWNetUtil.isNetworkAvailable(HWDeviceMoreSettingAcivity.this)) {
                        HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, HWDeviceMoreSettingAcivity.this.getResources().getString(R.string.hw_invalid_net_hint));
                    } else {
                        HWUIUtils.showToast(HWDeviceMoreSettingAcivity.this, R.string.hw_device_setting_alter_fail);
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
