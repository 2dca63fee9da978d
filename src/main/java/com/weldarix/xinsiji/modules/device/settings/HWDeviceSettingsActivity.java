/*
 * Runs the settings screen for the device that HWDevicesManager reports as current. onCreate quits
 * when there is no such device; otherwise init wires up the rows, hides the ones that don't fit
 * the device's online state and device code, and hands the rows, both switches and wifiInfoHandler
 * to HWDeviceSettingsActivityAdapter. Every click goes to onClick, which needs network access and
 * then opens a sub-screen, calls an adapter action, or sends a command through the device
 * managers. Results come back through onActivityResult (row text from extras), wifiInfoHandler
 * (SSID text and toasts) and UIHandler (reboot outcome). The adapter's receivers are registered at
 * the end of onCreate and unregistered in onDestroy.
 */
package com.weldarix.xinsiji.modules.device.settings;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.entity.settings.DevSetting;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDevConfBean;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.modules.device.add.HWDeviceQrCodeAddActivity;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoActivity;
import com.weldarix.xinsiji.modules.device.settings.human.DeviceSettingHumanDetectionActivity;
import com.weldarix.xinsiji.modules.device.settings.message.DeviceSettingNotificationActivity;
import com.weldarix.xinsiji.modules.device.settings.motion.DeviceSettingMotionDetectionActivity;
import com.weldarix.xinsiji.modules.device.settings.name.HWDeviceSettingCameraNameDialogActivity;
import com.weldarix.xinsiji.modules.device.settings.room.DeviceSettingRoomActivity;
import com.weldarix.xinsiji.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.weldarix.xinsiji.modules.device.settings.storage.HWDevIceSettingCloudStorageActivity;
import com.weldarix.xinsiji.modules.device.settings.storage.HWDevIceSettingVideoStorageActivity;
import com.weldarix.xinsiji.modules.device.settings.volume.DeviceSettingVolumeDetectionActivity;
import com.weldarix.xinsiji.modules.device.settings.volume.HWDeviceSettingFrameAndVolumeActivity;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWNetUtil;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * One object is the click listener for every row, the back listener for the title bar and the
 * check listener for the corridor switch, so all user input on this screen lands here.
 */
public class HWDeviceSettingsActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener, CompoundButton.OnCheckedChangeListener {
    private final String TAG = "HWDeviceSettings";

    /**
     * Keys into viewSparseArray for the named rows. The whole array is also given to the adapter
     * in init, so a row is reached by the same key on both sides.
     */
    public static final int CAMERA_NAME = 0;
    public static final int CAMERA_WIFI = 1;
    public static final int FRAME_VOLUME = 2;
    public static final int DETECT_WARNING = 3;
    public static final int AUTO_CORRECTION = 4;
    public static final int AUTO_TRACK = 5;
    public static final int SDCARD_STORAGE = 6;
    public static final int DEVICE_INFO = 7;
    public static final int SHARE_DEVICE = 8;
    public static final int RESTART_DEVICE = 9;
    public static final int FIRMWARE_UPDATE = 10;
    public static final int REMOVE_DEVICE = 11;

    /**
     * Values of msg.what for UIHandler. Both success keys show a toast and open HWIndexActivity;
     * the fail key only shows a toast.
     */
    private final int RESET_SUCCEED_KEY = 2;
    private final int RESET_FAIL_KEY = 3;
    private final int RESTART_SUCCEED_KEY = 4;

    /**
     * Built in init and keyed by the constants above plus a few plain numeric keys. onClick and
     * onActivityResult read rows back from it, for example the SD card row under SDCARD_STORAGE.
     */
    private SparseArray<View> viewSparseArray;

    /**
     * The base class's mAdapter cast to the settings adapter in onCreate. It stays null when
     * onCreate exits early, which is why onDestroy and several click cases check it first.
     */
    HWDeviceSettingsActivityAdapter mActivityAdapter;

    private LinearLayout editName;
    private LinearLayout restart;

    private DevSetting.Builder devSetting;

    /**
     * Starts empty. wifiInfoHandler sets it to the first comma-separated entry of the reported
     * wifi info, and the wifi row click passes it to the SmartLink screen as "deviceWifiSsid".
     */
    private String deviceWifiSsid = "";

    public DevSetting.Builder getDevSetting() {
        return devSetting;
    }

    /**
     * Gives other code the same handler that init passes to the adapter, so they can post SSID
     * updates (what 9527) or toasts (what 1).
     */
    public Handler getWifiInfoHandler() {
        return wifiInfoHandler;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_device_settings_activity);
        // With no current device, every row would have nothing to act on. The screen logs,
        // finishes and returns before any view is wired or any receiver is registered.
        if (HWDevicesManager.getInstance().currentDeviceItem() == null) {
            HWLogUtils.e("没有获取到当前设备，无法进行设置");
            finish();
            return;
        }
        mActivityAdapter = (HWDeviceSettingsActivityAdapter) mAdapter;
        // Must run before init. init stores restart in viewSparseArray under RESTART_DEVICE and
        // passes it to the adapter, so calling it later would give both a null view.
        restartBtn();
        init();
        // Registration happens only after init has handed the views to the adapter. The matching
        // unregistration is in onDestroy.
        if (null != mActivityAdapter) {
            mActivityAdapter.devicesRegisterReceiver();
            mActivityAdapter.devicesSettingsRegisterReceiver();
        }
    }

    private void restartBtn() {
        restart = findViewById(R.id.device_setting_camera_info_restart_btn_item);
        restart.setOnClickListener(this);
    }

    /**
     * Sets the secondary text of a settings row. A null row is skipped; a row without a
     * device_settings_item_message_txt child would throw.
     */
    private void setMessageText(View view, int res) {
        if (view != null) {
            TextView textView = view.findViewById(R.id.device_settings_item_message_txt);
            textView.setText(res);
        }
    }

    private TextView cameraNameHint;

    /**
     * Views are looked up once, and the row visibility is chosen from the current device's online
     * status (1 means online), its device code and its PTZ/track support. All rows then get this
     * as click listener, and the adapter gets the rows and switches.
     */
    private void init() {
        // The loading dialog is created here and kept in mDialog. showRebootDialog shows it and
        // UIHandler dismisses it, so this step must come before any reboot.
        mDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_setting_loading), false);
        HWDeviceSettingsTitleBar settingsTitleBar = findViewById(R.id.device_settings_titlebar);
        settingsTitleBar.setOnTitleBarBackListener(this);

        View cameraNameView = findViewById(R.id.device_settings_activity_camare_name_item);

        // Kept as a field so the current channel name can be shown in the name row's message text,
        // which is set further down.
        cameraNameHint = cameraNameView.findViewById(R.id.device_settings_item_message_txt);

        findViewById(R.id.device_settings_room).setOnClickListener(this);

        View shareView = findViewById(R.id.kt_device_settings_activity_share_item);
        View frameAndVolumeView = findViewById(R.id.device_settings_activity_frame_and_volume);
        View senseView = findViewById(R.id.device_settings_activity_sense_item);
        setMessageText(senseView, R.string.kt_setting_device_warning_message);

        View notificationView = findViewById(R.id.device_settings_notification);

        View wifiView = findViewById(R.id.device_settings_activity_wifi_item);
        TextView wifiTxt = wifiView.findViewById(R.id.device_settings_item_message_txt);
        // Placeholder text until wifiInfoHandler gets message 9527 and writes the SSID into this
        // same TextView.
        wifiTxt.setText(R.string.hw_device_setting_config_loading);
        findViewById(R.id.device_settings_activity_frames_item);
        View installModeView = findViewById(R.id.device_settings_activity_install_mode_item);
        View fishEyeView = findViewById(R.id.device_settings_activity_fish_eye_item);
        View corridorView = findViewById(R.id.device_settings_activity_corridor_item);
        View trackView = findViewById(R.id.device_settings_activity_track_item);
        setMessageText(trackView, R.string.hw_device_setting_camera_track_tip);
        View cruiseView = findViewById(R.id.device_settings_activity_cruise_item);
        View correctionView = findViewById(R.id.device_settings_activity_correction_item);
        View videoStorageView = findViewById(R.id.device_settings_activity_video_storage_item);
        View messageView = findViewById(R.id.device_settings_activity_camare_message_item);
        View switchNetworkView = findViewById(R.id.device_settings_activity_camare_switch_network_item);
        switchNetworkView.setOnClickListener(this);
        installModeView.setOnClickListener(this);
        fishEyeView.setOnClickListener(this);
        // The switch-network row reuses the generic item layout, so its label is set in code to
        // the switching-network text.
        TextView siwtchNnetworkTV = switchNetworkView.findViewById(R.id.device_settings_item_lable_txt);
        siwtchNnetworkTV.setText(R.string.hw_device_setting_camera_switching_network);

        View firmwareView = findViewById(R.id.device_settings_activity_device_firmware_item);
        View deleteView = findViewById(R.id.device_settings_activity_remove_camare_item);
        View cloudStorageView = findViewById(R.id.device_settings_activity_cloud_storage);

        View motionDetectionView = findViewById(R.id.device_settings_motion_detection);
        View volumeDetectionView = findViewById(R.id.device_settings_volume_detection);
        View humanDetectionView = findViewById(R.id.device_settings_human_detection);

        HWBaseDeviceItem baseDeviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // With no device, the detection, device info and wifi rows and the corridor extras are
        // hidden, and the name row is made non-clickable.
        if (baseDeviceItem == null) {
            senseView.setVisibility(View.GONE);
            messageView.setVisibility(View.GONE);
            cameraNameView.setClickable(false);
            wifiView.setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
            findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
        } else {
            // Devices that support PTZ control lose the corridor row together with its bottom and
            // hint views, whatever their online state.
            if (HWDevicesManager.getInstance().isDeviceSupportPtzCtl(baseDeviceItem)) {
                corridorView.setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
            }

            cameraNameHint.setText(baseDeviceItem.getStrChanName());
            String devCode = baseDeviceItem.getDevCode();
            // Online devices: a device code starting with "D" hides most configuration rows, a
            // code ending in "ZXXM" keeps every row, and any other code hides only install mode
            // and fish eye.
            if (baseDeviceItem.getOnLineStatus() == 1) {
                // TextUtils.isEmpty guards the prefix test, so a null or empty code goes to the
                // last branch and only loses install mode and fish eye.
                if (!TextUtils.isEmpty(devCode) && devCode.startsWith("D")) {
                    installModeView.setVisibility(View.GONE);
                    fishEyeView.setVisibility(View.GONE);
                    corridorView.setVisibility(View.GONE);
                    senseView.setVisibility(View.GONE);
                    videoStorageView.setVisibility(View.GONE);
                    messageView.setVisibility(View.GONE);
                    cameraNameView.setClickable(false);
                    wifiView.setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
                    findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);

                } else if (!TextUtils.isEmpty(devCode) && devCode.endsWith("ZXXM")) {

                } else {
                    installModeView.setVisibility(View.GONE);
                    fishEyeView.setVisibility(View.GONE);
                }
                // Track support shows the track, cruise and correction rows. The cruise row is set
                // to GONE again just after this block.
                if (HWDevicesManager.getInstance().isDeviceSupportTrack(baseDeviceItem)) {
                    trackView.setVisibility(View.VISIBLE);
                    cruiseView.setVisibility(View.VISIBLE);
                    correctionView.setVisibility(View.VISIBLE);
                }

            } else {
                // Offline devices lose the wifi, install mode, fish eye, corridor, detection,
                // video storage and device info rows, and the name row stops responding to clicks.
                wifiView.setVisibility(View.GONE);
                installModeView.setVisibility(View.GONE);
                fishEyeView.setVisibility(View.GONE);
                corridorView.setVisibility(View.GONE);
                senseView.setVisibility(View.GONE);
                videoStorageView.setVisibility(View.GONE);
                messageView.setVisibility(View.GONE);
                cameraNameView.setClickable(false);
                findViewById(R.id.device_settings_activity_corridor_bottom_view).setVisibility(View.GONE);
                findViewById(R.id.device_settings_activity_corridor_hint_view).setVisibility(View.GONE);
                if (!TextUtils.isEmpty(devCode) && devCode.startsWith("D")) {
                    wifiView.setVisibility(View.GONE);
                }
            }
        }


        // Runs after all the branches above, so the cruise row ends up hidden in every case.
        cruiseView.setVisibility(View.GONE);

        viewSparseArray = new SparseArray<>();
        // Named rows go under the public constants so other methods can fetch a row by meaning,
        // for example the wifi row for its current label text.
        viewSparseArray.put(CAMERA_NAME, cameraNameView);
        viewSparseArray.put(CAMERA_WIFI, wifiView);
        viewSparseArray.put(FRAME_VOLUME, frameAndVolumeView);
        viewSparseArray.put(DETECT_WARNING, senseView);
        viewSparseArray.put(AUTO_CORRECTION, correctionView);
        viewSparseArray.put(AUTO_TRACK, trackView);
        viewSparseArray.put(SDCARD_STORAGE, videoStorageView);
        viewSparseArray.put(DEVICE_INFO, messageView);
        viewSparseArray.put(SHARE_DEVICE, shareView);
        viewSparseArray.put(RESTART_DEVICE, restart);
        viewSparseArray.put(FIRMWARE_UPDATE, firmwareView);
        viewSparseArray.put(REMOVE_DEVICE, deleteView);
        // Cruise, cloud storage, the three detection rows and notifications are stored under plain
        // numeric keys that have no named constant.
        viewSparseArray.put(12, cruiseView);
        viewSparseArray.put(15, cloudStorageView);
        viewSparseArray.put(16, motionDetectionView);
        viewSparseArray.put(17, volumeDetectionView);
        viewSparseArray.put(18, humanDetectionView);

        viewSparseArray.put(20, notificationView);

        // keys are not contiguous, so walk the entries by index
        for (int i = 0; i < viewSparseArray.size(); i++) {
            // findViewById returns null for an id missing from the layout, so null entries are
            // skipped instead of crashing.
            if (viewSparseArray.valueAt(i) != null) {
                viewSparseArray.valueAt(i).setOnClickListener(this);
            }
        }
        // setOnClickListener makes a view clickable again, so the name row is disabled once more
        // for a missing, offline or "D" device.
        if (baseDeviceItem == null || baseDeviceItem.getOnLineStatus() != 1
                || (!TextUtils.isEmpty(baseDeviceItem.getDevCode()) && baseDeviceItem.getDevCode().startsWith("D"))) {
            cameraNameView.setClickable(false);
        }

        ((HWDeviceSettingsActivityAdapter) mAdapter).setSettingsLabelItemClickListener(this);
        SwitchButton corridorSwitchButton = corridorView.findViewById(R.id.device_setting_corridor_switch);
        // Only the corridor switch gets this listener. onCheckedChanged then maps its state to a
        // corridor mode.
        corridorSwitchButton.setOnCheckedChangeListener(this);

        // The track row's switch is found under the same id as the corridor switch, but inside
        // trackView, so it is a different widget.
        SwitchButton trackSwitchButton = trackView.findViewById(R.id.device_setting_corridor_switch);
        ((HWDeviceSettingsActivityAdapter) mAdapter).init(this, viewSparseArray, corridorSwitchButton, trackSwitchButton, wifiInfoHandler, restart);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // When onCreate finished early the adapter field was never set, and there are no receivers
        // to remove.
        if (null != mActivityAdapter) {
            mActivityAdapter.devicesUnregisterReceiver();
            mActivityAdapter.devicesSettingsUnregisterReceiver();
        }
    }

    /**
     * Created as a field on the main thread, so messages are handled there and may touch views
     * directly.
     */
    public Handler wifiInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // what 1 shows msg.obj as a toast. The sender must supply a non-null obj,
                    // because toString is called on it.
                    HWUIUtils.showToast(HWDeviceSettingsActivity.this, msg.obj.toString());
                    break;
                // what 9527 carries a Bundle whose "wifiInfo" string is a comma-separated list.
                // Only the first entry is kept and shown in the wifi row.
                case 9527:
                    Bundle bundle = msg.getData();
                    deviceWifiSsid = bundle.getString("wifiInfo");
                    TextView wifiTxt = findViewById(R.id.device_settings_activity_wifi_item).findViewById(R.id.device_settings_item_message_txt);
                    // For example "HomeNet,Guest" splits into two entries and "HomeNet" is shown.
                    // An empty string splits into one empty entry, so the row is cleared.
                    String[] wifis = deviceWifiSsid.split(",");
                    if (wifis.length > 0) {
                        deviceWifiSsid = wifis[0];
                    }
                    wifiTxt.setText(deviceWifiSsid);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code set by the child screen, not on the request code. The
        // children launched here with 151, 183, 184 and 185 must return the same number as their
        // result code.
        switch (resultCode) {
            case 151:
                // The video storage screen returns an HWDevStatus under "mDevStatus", and the
                // adapter redraws the SD card row from it.
                HWDevStatus mDevStatus = (HWDevStatus) data.getSerializableExtra("mDevStatus");
                if (null != mDevStatus) {
                    mActivityAdapter.SdcardStatusSet(mDevStatus, viewSparseArray.get(SDCARD_STORAGE));
                }
                break;
            case 181:
                // The frame and volume settings come back as an HWDevConfBean. Power frequency and
                // volume are copied into the adapter's cached HWDevConf, if there is one, so later
                // reads see the new values.
                moreSettingConf = (HWDevConfBean) data.getSerializableExtra("moreSettingConf");

                if (null != moreSettingConf) {
                    HWDevConf hwDevConf = ((HWDeviceSettingsActivityAdapter) mAdapter).getHWDevConf();
                    if (null != hwDevConf) {
                        hwDevConf.pwrFreq = moreSettingConf.getPwrFreq();
                        hwDevConf.volume = moreSettingConf.getCameraVolume();
                    }
                }
                break;

            case 183:
                // Cases 183 to 185 follow one pattern: read the boolean "switchStatus" (default
                // false) and show the open or close text on the matching detection row.
                View noti_Accident_View = findViewById(R.id.device_settings_motion_detection);
                boolean motion_Detection_Status = data.getBooleanExtra("switchStatus", false);
                TextView noti_Sport_TV = noti_Accident_View.findViewById(R.id.device_settings_item_message_txt);
                noti_Sport_TV.setText(motion_Detection_Status ? getResources().getString(R.string.hw_open) : getResources().getString(R.string.hw_close));
                break;
            case 184:
                View noti_Voice_View = findViewById(R.id.device_settings_volume_detection);
                boolean volume_Detection_Status = data.getBooleanExtra("switchStatus", false);
                TextView noti_Voice_TV = noti_Voice_View.findViewById(R.id.device_settings_item_message_txt);
                noti_Voice_TV.setText(volume_Detection_Status ? getResources().getString(R.string.hw_open) : getResources().getString(R.string.hw_close));
                break;
            case 185:
                View noti_People_View = findViewById(R.id.device_settings_human_detection);
                boolean human_Detection_Status = data.getBooleanExtra("switchStatus", false);
                TextView noti_People_TV = noti_People_View.findViewById(R.id.device_settings_item_message_txt);
                noti_People_TV.setText(human_Detection_Status ? getResources().getString(R.string.hw_open) : getResources().getString(R.string.hw_close));
                break;

            default:
                break;
        }
    }

    private HWDevConfBean moreSettingConf;

    /**
     * The name field is prefilled with the current channel name. Confirm sends the trimmed name
     * through HWDeviceSettingsManager.alterCameraName.
     */
    private void showRenameDialog() {
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.kt_setting_device_name));
        if (null != HWDevicesManager.getInstance().currentDeviceItem()) {
            builder.setEditText(HWDevicesManager.getInstance().currentDeviceItem().getStrChanName());
        }
        builder.setPositiveButton(getResources().getString(R.string.hw_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no network, or with a blank name, the method shows a toast and returns
                // without dismissing, so the user can edit or retry.
                if (HWNetUtil.isNetworkAvailable(HWDeviceSettingsActivity.this)) {
                    String cameraName = builder.getEditText().getText().toString().trim();
                    if (HWStringUtils.isEmpty(cameraName)) {
                        HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_device_setting_camera_null);
                        return;
                    } else {
                        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                        // The rename request uses the current device's id as read at confirm time,
                        // not when the dialog was opened.
                        HWDeviceSettingsManager.getInstance().alterCameraName(cameraName, deviceItem.getnDevID());
                        dialog.dismiss();
                    }
                } else {
                    HWUIUtils.showToast(HWDeviceSettingsActivity.this, HWDeviceSettingsActivity.this.getResources().getString(R.string.hw_invalid_net_hint));
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.hw_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setIsCancelable(true).create().show();
    }

    @Override
    public void onClick(View v) {
        // Read once per click. The online checks below all use this snapshot with status 1 meaning
        // online.
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // Every row, including remove and cloud storage, needs network access. Without it the
        // click stops here with a toast.
        if (!HWNetUtil.isNetworkAvailable(this)) {
            HWUIUtils.showToast(this, getResources().getString(R.string.hw_invalid_net_hint));
            return;
        }

        // Called with a 1000 argument before dispatch so that repeated taps on the same view are
        // handled by DoubleClickUtil.
        DoubleClickUtil.shakeClick(v, 1000);

        switch (v.getId()) {
            // Restart needs an online device, but unlike the other rows it returns silently when
            // the device is offline.
            case R.id.device_setting_camera_info_restart_btn_item:
                if ((null == deviceItem) || (deviceItem.getOnLineStatus() != 1)) {
                    return;
                }
                showRebootDialog();
                break;
            // The rows that return in their offline branch skip the transition animation at the
            // end of this method; rows that break always get it.
            case R.id.device_settings_activity_camare_message_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    mAdapter.startActivity(this, HWDeviceSettingCameraInfoActivity.class);
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_camare_name_item:
                mAdapter.startActivity(this, HWDeviceSettingCameraNameDialogActivity.class);
                break;
            case R.id.device_settings_activity_camare_switch_network_item:
                // Switching network opens the QR-code add flow without checking the online state.
                mAdapter.startActivity(this, HWDeviceQrCodeAddActivity.class);
                break;
            case R.id.device_settings_activity_frame_and_volume:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    Intent frameAndVolumeIntent = new Intent(this, HWDeviceSettingFrameAndVolumeActivity.class);
                    startActivity(frameAndVolumeIntent);
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_install_mode_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    if (null != mActivityAdapter) {
                        mActivityAdapter.openInstallModeMenu();
                    }
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_fish_eye_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    if (null != mActivityAdapter) {
                        mActivityAdapter.openFishEyeModeMenu();
                    }
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_wifi_item:
                // Opens SmartLink in settings mode. The serial number is sent as "qrCodeString",
                // along with the device code, the cached SSID and the wifi row's current text.
                if (null != deviceItem) {
                    {
                        Intent intent = new Intent(this, HWDeviceAddSmartLinkActivity.class);
                        intent.putExtra("qrCodeString", deviceItem.getnDevSN());
                        intent.putExtra("devType", deviceItem.getDevCode());
                        intent.putExtra("SettingWifi", true);
                        intent.putExtra("deviceWifiSsid", deviceWifiSsid);
                        // This is the text shown in the row at click time, so before message 9527
                        // arrives it is still the loading placeholder.
                        intent.putExtra("SettingWifiName", ((TextView) (viewSparseArray.get(CAMERA_WIFI).findViewById(R.id.device_settings_item_message_txt))).getText().toString());
                        startActivity(intent);
                    }
                }
                break;
            case R.id.device_settings_activity_sense_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    mAdapter.startActivity(this, DeviceSettingNotificationActivity.class);
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_video_storage_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    Intent openSdIntent = new Intent();
                    openSdIntent.setClass(this, HWDevIceSettingVideoStorageActivity.class);
                    // Request code 151. The result is handled under result code 151 in
                    // onActivityResult.
                    startActivityForResult(openSdIntent, 151);
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_cloud_storage:
                mAdapter.startActivity(this, HWDevIceSettingCloudStorageActivity.class);
                break;
            case R.id.device_settings_motion_detection:
                // Each detection screen is opened for a result so its switch state can be shown on
                // return (183 to 185).
                startActivityForResult(new Intent(this, DeviceSettingMotionDetectionActivity.class), 183);
                break;
            case R.id.device_settings_volume_detection:
                startActivityForResult(new Intent(this, DeviceSettingVolumeDetectionActivity.class), 184);
                break;
            case R.id.device_settings_human_detection:
                startActivityForResult(new Intent(this, DeviceSettingHumanDetectionActivity.class), 185);
                break;
            case R.id.device_settings_activity_correction_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    // Command type 6 is sent both as the command byte and as the one-byte payload.
                    byte cmdType = 6;
                    byte[] param = {cmdType};
                    final View correctionView = findViewById(R.id.device_settings_activity_correction_item);
                    TextView correctionStatusTv = correctionView.findViewById(R.id.device_settings_item_message_txt);
                    // The row shows the calibrating text and a progress view while the command is
                    // in flight; the callback clears both.
                    correctionStatusTv.setText("校准中");
                    correctionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
                    HWDevicesManager.getInstance().HwsdkDevUtFromClientToDev((byte) 6, param, new HWCallBack() {

                        @Override
                        public void callback(final Object code, Object o1) {
                            // The SDK callback may run off the main thread, so the view changes
                            // and toasts are posted to the UI thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    correctionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                                    TextView correctionStatusTv = correctionView.findViewById(R.id.device_settings_item_message_txt);
                                    correctionStatusTv.setText("");
                                    // The code is cast to Integer: 0 means success, any other
                                    // value means failure.
                                    if ((Integer) code == 0) {
                                        HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_operation_success_);
                                    } else {
                                        HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_operation_failed_);
                                    }
                                }
                            });
                        }
                    });
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_device_firmware_item:
                if (deviceItem != null && deviceItem.getOnLineStatus() == 1) {
                    if (null != mActivityAdapter) {
                        mActivityAdapter.checkFirmwareVersion();
                    }
                } else {
                    HWUIUtils.showToast(this, R.string.hw_device_video_offline);
                    return;
                }
                break;
            case R.id.device_settings_activity_remove_camare_item:
                // Removal does not check whether the device is online. The adapter's confirm
                // dialog decides what happens next.
                if (null != mActivityAdapter) {
                    mActivityAdapter.removeConfirmDialog();
                }
                break;
            case R.id.kt_device_settings_activity_share_item:
                Intent shareIntent = new Intent(this, HWDeviceSettingShareActivity.class);
                // Request code 182 has no case in onActivityResult, so whatever the share screen
                // returns is ignored.
                startActivityForResult(shareIntent, 182);
                break;
            case R.id.device_settings_notification:
                mAdapter.startActivity(this, DeviceSettingNotificationActivity.class);
                break;
            case R.id.device_settings_room:
                mAdapter.startActivity(this, DeviceSettingRoomActivity.class);
                break;


            default:
                break;
        }
        // Runs after every case that breaks, including unknown ids, with the open animation for
        // the new screen.
        overridePendingTransition(R.anim.hw_setting_activitys_open_anim, R.anim.immobility_skip_anim);
    }
    /**
     * 在Android 8.0 以上创建通知渠道
     */
    private String createNotificationChannel(String channelId, String channelName, int importance) {
        // Creates the channel only on API 26 and above, returning channelId. Lower levels have no
        // channels, so null is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(channel);
        } else {
            return null;
        }
        return channelId;
    }


    /**
     * Runs on the main thread. It is the only place where the loading dialog shown by
     * showRebootDialog is dismissed.
     */
    Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses before the switch, so the loading dialog closes for every message,
            // including unknown ones.
            if ((null != mDialog) && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            switch (msg.what) {
                case RESET_SUCCEED_KEY:
                    HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_set_succeed_hint);
                    Intent mainIntent = new Intent(HWDeviceSettingsActivity.this, HWIndexActivity.class);
                    startActivity(mainIntent);
                    break;
                case RESTART_SUCCEED_KEY:
                    HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_restart_succeed_hint);
                    Intent mainIntent2 = new Intent(HWDeviceSettingsActivity.this, HWIndexActivity.class);
                    startActivity(mainIntent2);
                    break;
                case RESET_FAIL_KEY:
                    HWUIUtils.showToast(HWDeviceSettingsActivity.this, R.string.hw_set_fail_hint);
                    break;
                default:
                    break;
            }
        }
    };

    private Dialog mDialog;

    /**
     * 显示重启设备确认框
     */
    public void showRebootDialog() {
        // Confirm shows the loading dialog and asks HWDeviceSettingsManager to reboot the current
        // device. The outcome reaches UIHandler as a message.
        final HWCustomDialog.Builder builder = new HWCustomDialog.Builder(this);
        builder.setTitle((getResources().getString(R.string.hw_device_setting_camera_reboot_confirm)));
        builder.setContentHide(true);
        builder.setPositiveButton(R.string.hw_confirm,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // mDialog comes from init. Showing it here before the request means
                        // UIHandler always has a dialog to close.
                        mDialog.show();
                        final HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
                        // If the device is gone by confirm time, the fail message is sent at once,
                        // which closes the loading dialog and shows the failure toast.
                        if (null == deviceItem) {
                            UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                            return;
                        }

                        HWDeviceSettingsManager.getInstance().HwsdkDevReboot(deviceItem.getnDevID(), new HWCallBack() {
                            @Override
                            public void callback(Object code, Object o1) {
                                // The callback may run on another thread, so it only posts
                                // messages. UIHandler does the UI work on the main thread.
                                if ((Integer) code == 0) {
                                    UIHandler.sendEmptyMessage(RESTART_SUCCEED_KEY);
                                    // After a successful reboot the device is marked offline
                                    // (status 0) in the manager, because it is restarting.
                                    HWDevicesManager.getInstance().setDeviceOnLineStatus(deviceItem.getnDevID(), 0);
                                } else {
                                    UIHandler.sendEmptyMessage(RESET_FAIL_KEY);
                                }
                            }
                        });
                    }
                });

        builder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // A new adapter instance is returned on every call.
        return new HWDeviceSettingsActivityAdapter();
    }

    @Override
    public void titleBarBackClick(View v) {
        // The title bar's back arrow just finishes this screen; no result is set.
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked requests corridor mode 2 and unchecked requests mode 0 through the adapter.
        // Nothing happens when the adapter is null.
        if (buttonView.getId() == R.id.device_setting_corridor_switch) {
            if (isChecked) {
                if (null != mActivityAdapter) {
                    mActivityAdapter.switchCorridorMode(2);
                }
            } else {
                if (null != mActivityAdapter) {
                    mActivityAdapter.switchCorridorMode(0);
                }
            }
        }
    }

}
