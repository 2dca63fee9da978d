/*
 * Shows a camera's model, ID, network mode, IP, MAC, firmware version and video codec, and hides a
 * debug-log entry behind a rapid-tap gesture on the firmware version row. onCreate reads the
 * shared setting item, shows a loading dialog and posts the device status to UIHandler, which
 * dismisses the dialog and fills the network fields on the main thread. The debug entry's
 * visibility is kept in HWCacheUtil under LOG_LEVEL_DISP_KEY, so a toggle survives restarts. When
 * the current device is online at creation, the firmware row gets a loading-toast listener;
 * otherwise onClick answers it with an offline toast.
 */
package com.weldarix.xinsiji.modules.device.settings.camerainfo;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;
import com.weldarix.xinsiji.modules.device.settings.base.HWDeviceSettingsBaseActivity;
import com.weldarix.xinsiji.utils.DoubleClickUtil;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWFirmwareUpgradeUtil;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

public class HWDeviceSettingCameraInfoActivity extends HWDeviceSettingsBaseActivity implements View.OnClickListener {

    /**
     * Snapshot of the manager's current setting item; onCreate dereferences it, so the manager
     * must hold one before this screen opens.
     */
    private HWDeviceSettingItem mDeviceSettingItem;
    private TextView mCameraModel;
    private TextView mCameraId;
    private TextView mCameraNetMode;
    private TextView mCameraIp;
    private TextView mCameraMac;

    private TextView mVideoCoding;
    private TextView mVersion;

    /**
     * Firmware row; its click listener starts as this activity and is replaced by
     * mLoadingClickListener when the device is online at creation.
     */
    private LinearLayout layout;
    /**
     * Entry to the debug-log screen, shown or hidden according to logLevelDisp.
     */
    private RelativeLayout layout_debug_info;
    private LinearLayout layoutVersion;

    private Dialog mDialog;

    private HWFirmwareUpgradeUtil mFirmwareUpgradeUtil;

    //获取初始数据的请求
    private final int REQUEST_PARAMS_KEY = 1;
    //获取日志的请求
    private final int REQUEST_LOG_KEY = 2;

    /**
     * Uptime of the previous counted tap on the version row, or 0 when no run of taps is in
     * progress.
     */
    private long lastClickTime;

    /**
     * Number of taps in the current run of quick taps on the version row.
     */
    private int clickTimes;

    /**
     * Whether the debug entry is shown; loaded in onCreate and written back whenever the tap
     * gesture toggles it.
     */
    private Boolean logLevelDisp;

    private final String LOG_LEVEL_DISP_KEY = "log_level_disp";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.hw_device_setting_camera_info_activity);
        mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        mCameraModel = findViewById(R.id.device_setting_camera_model_txt);
        mCameraId = findViewById(R.id.device_setting_camera_info_id_txt);
        mCameraNetMode = findViewById(R.id.device_setting_camera_info_net_mode_txt);
        mCameraIp = findViewById(R.id.device_setting_camera_info_ip_txt);
        mCameraMac = findViewById(R.id.device_setting_camera_info_mac_txt);

        mVideoCoding = findViewById(R.id.video_coding_tv);
        mVersion = findViewById(R.id.hw_device_setting_camera_firmware_txt);
        layout = findViewById(R.id.hw_device_setting_camera_firmware_id);
        layout_debug_info = findViewById(R.id.rl_layout_debug_info);
        layoutVersion = findViewById(R.id.ll_fireware_version);
        findViewById(R.id.video_codec).setOnClickListener(this);
        layoutVersion.setOnClickListener(this);
        layout_debug_info.setOnClickListener(this);
        layout.setOnClickListener(this);

        // UIHandler dismisses this dialog on the first message it handles, which is the one posted
        // just below.
        mDialog = HWDialogUtils.creatSmallDialog(this, getString(R.string.hw_loading), true);
        mDialog.show();

        // Posting instead of filling the fields directly lets the dialog appear first; a null
        // status then shows the request-failed text.
        Message message = UIHandler.obtainMessage();
        message.what = REQUEST_PARAMS_KEY;
        message.obj = mDeviceSettingItem.getDevStatus();
        UIHandler.sendMessage(message);

        logLevelDisp = HWCacheUtil.getBoolean(HWAppUtils.getContext() , LOG_LEVEL_DISP_KEY , false);

        if(logLevelDisp) {
            layout_debug_info.setVisibility(View.VISIBLE);
        }else {
            layout_debug_info.setVisibility(View.GONE);
        }
        // Only an online device (status 1) gets the firmware helper and version display; offline
        // devices keep this activity as the row listener.
        if(null != HWDevicesManager.getInstance().currentDeviceItem() && HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1) {
            mFirmwareUpgradeUtil = new HWFirmwareUpgradeUtil(this , HWDevicesManager.getInstance().currentDeviceItem() , true);
            initDevVersion();
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        return null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so a codec chosen in VideoCodingDialogActivity shows on return. A
        // stored "codec_code" string wins; without one the label follows the manager's flag: true
        // gives the H.264 string, false the H.265 string.
        SharedPreferences sharedPreferences = this.getSharedPreferences("codec", Context.MODE_PRIVATE);
        boolean isH264Encode = HWDeviceSettingsManager.getInstance().getVideoEncode();
        String codecString = isH264Encode ? getResources().getString(R.string.kt_video_codec_264) : getResources().getString(R.string.kt_video_codec_265);
        String codecStr = sharedPreferences.getString("codec_code", codecString);
        mVideoCoding.setText(codecStr);
    }

    /**
     * Created on the main thread without an explicit Looper, so it is bound to that thread and
     * handleMessage runs there.
     */
    Handler UIHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Any message ends the loading state, whatever its what code.
            if(HWDeviceSettingCameraInfoActivity.this.mDialog != null && HWDeviceSettingCameraInfoActivity.this.mDialog.isShowing()) {
                HWDeviceSettingCameraInfoActivity.this.mDialog.dismiss();
            }
            if( msg.what == REQUEST_PARAMS_KEY) {
                // A null status marks every network field as failed; a non-null object of another
                // type leaves the fields unchanged.
                if(null == msg.obj) {
                    mCameraModel.setText(R.string.hw_device_setting_camera_request_fail);
                    mCameraId.setText(R.string.hw_device_setting_camera_request_fail);
                    mCameraNetMode.setText(R.string.hw_device_setting_camera_request_fail);
                    mCameraIp.setText(R.string.hw_device_setting_camera_request_fail);
                    mCameraMac.setText(R.string.hw_device_setting_camera_request_fail);
                }else {
                    if(msg.obj instanceof HWDevStatus){
                        HWDevStatus devStatus = (HWDevStatus) msg.obj;
                        HWLogUtils.d("HWDevStatus:"+devStatus.toString());
                        mCameraModel.setText(devStatus.model.toUpperCase());
                        mCameraId.setText(devStatus.id);
                        // The wired pair ip and mac is used only when both flags equal 1; any
                        // other case, e.g. enableFlag 1 with wiredInUse 0, shows the wireless pair
                        // ip1 and mac1.
                        if(devStatus.enableFlag == 1 && devStatus.wiredInUse == 1) {
                            mCameraNetMode.setText(getResources().getString(R.string.hw_device_setting_camera_info_wired_mode) + "");
                            mCameraIp.setText(devStatus.ip);
                            mCameraMac.setText(devStatus.mac);
                        }else {
                            mCameraNetMode.setText(getResources().getString(R.string.hw_device_setting_camera_info_wifi_mode) + "");
                            mCameraIp.setText(devStatus.ip1);
                            mCameraMac.setText(devStatus.mac1);
                        }
                    }
                }
            }
        }
    };

    /**
     * Turns the firmware row into a "loading" toast and shows its progress indicator. The version
     * is shown as the device reports it, already "v"-prefixed, e.g. "v1.2.3".
     */
    private void initDevVersion() {
        // Rebinding the row means its taps no longer reach onClick, so the offline toast there
        // cannot appear for a device that was online at creation.
        layout.setOnClickListener(mLoadingClickListener);
        layout.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        // Each missing level is logged and leaves the version text as the layout set it.
        if (HWDeviceSettingsManager.getInstance().getDeviceSettingItem() == null){
            Log.e("2222222" , "getDeviceSettingItem is NULL");
        } else if (HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getDevStatus() == null){
            Log.e("333333" , "getDevStatus is null");
        } else {
            mVersion.setText(HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getDevStatus().version);
        }
    }

    private View.OnClickListener mLoadingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            HWUIUtils.showToast(HWDeviceSettingCameraInfoActivity.this ,R.string.hw_device_setting_config_loading);
        }
    };

    /**
     * 距上次取消固件升级是否已超过24小时
     */
    private boolean isMoreThanOneDayFromLastCancelUpdateFirmWare(){
        long lastCancelTime = HWDevicesManager.getInstance().getLastCancelUpdateFirmwareTime();
        long currentTime = System.currentTimeMillis();
        long oneDayTime = 1000 * 24 * 3600;
        if(currentTime - lastCancelTime > oneDayTime){
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Debounces every view except the version row, whose taps must arrive quickly to be
        // counted.
        if(view.getId() != R.id.ll_fireware_version) {
            DoubleClickUtil.shakeClick(view , 1000);
        }
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        Intent intent ;
        switch (view.getId()) {
            case R.id.hw_device_setting_camera_firmware_id:
                // Reached only while the row still uses this listener; a null device counts as
                // offline.
                if(deviceItem == null || deviceItem.getOnLineStatus() != 1){
                    HWUIUtils.showToast(this ,R.string.hw_device_video_offline);
                }
                break;
            case R.id.rl_layout_debug_info:
                startActivity(new Intent(this , HWDeviceSettingCameraInfoLogActivity.class));
                break;
            case  R.id.ll_fireware_version:

                long currentClickTime= SystemClock.uptimeMillis();

                // The first tap of a run has no predecessor, so it is timed against itself: the
                // difference is 0 and the count becomes 1.
                if (lastClickTime == 0 ) {
                    lastClickTime = currentClickTime;
                }

                Log.e("Version" , "lastClickTime: " + lastClickTime);
                Log.e("Version" , "nextClickTime: " + currentClickTime);

                // 连续快速点击超过5次后切换调试信息入口的显示
                if (currentClickTime - lastClickTime < 500) {
                    clickTimes ++;
                    lastClickTime = currentClickTime;
                } else {
                    // A gap of 500 ms or more cancels the run and this tap is not counted; the
                    // next tap starts a new run at 1.
                    clickTimes = 0;
                    lastClickTime = 0L;
                }
                // Six taps each within 500 ms of the previous one take the count from 1 to 6, and
                // 6 > 5 flips the entry's visibility, resets the run and persists the new value.
                if(clickTimes > 5){
                    clickTimes = 0;
                    lastClickTime = 0L;
                    if(logLevelDisp){
                        layout_debug_info.setVisibility(View.GONE);
                        logLevelDisp = false;
                    }else {
                        layout_debug_info.setVisibility(View.VISIBLE);
                        logLevelDisp = true;
                    }
                    HWCacheUtil.putBoolean(HWAppUtils.getContext(), LOG_LEVEL_DISP_KEY, logLevelDisp);
                }

                break;

            case R.id.video_codec:
                intent = new Intent(this, VideoCodingDialogActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }
}
