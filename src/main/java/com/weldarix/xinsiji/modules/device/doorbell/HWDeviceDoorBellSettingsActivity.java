/*
 * Drives a doorbell's settings screen. onCreate binds each setting row and sends its taps to the
 * doorbell activity adapter. The adapter then calls back public setters to fill in the name, Wi-Fi
 * name, volume, firmware version and anti-theft state. Whether the device is online decides which
 * rows are shown at creation. It also decides whether Wi-Fi and firmware taps first retry the
 * device-status load. One loading dialog, mDialog, is shared by the anti-theft toggle, the wake-up
 * flow and the showDialog calls, while unbinding has its own dialog. A global online-status
 * listener is set on create and cleared on destroy.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivity;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.base.HWSimpleResponse;
import com.weldarix.xinsiji.common.callback.HWSimpleCallback;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.modules.device.doorbell.widget.HWNormalSettingItemView;
import com.weldarix.xinsiji.modules.device.settings.camerainfo.HWDeviceSettingCameraInfoActivity;
import com.weldarix.xinsiji.modules.device.settings.share.HWDeviceSettingShareActivity;
import com.weldarix.xinsiji.modules.device.settings.weight.HWDeviceSettingsTitleBar;
import com.weldarix.xinsiji.utils.HWDialogUtils;

/**
 * Acts as the click handler for every row, the title bar back handler and the receiver of
 * online-status events for the device held by the adapter.
 */
public class HWDeviceDoorBellSettingsActivity extends HWBaseActivity implements View.OnClickListener, HWDeviceSettingsTitleBar.HWDeviceSettingsTitleBarBackListener, HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener {
    /**
     * 主机名称设置
     */
    private HWNormalSettingItemView mNameSettingItemView;
    /**
     * 主机无线网络设置
     */
    private HWNormalSettingItemView mWifiSettingItemView;

    /**
     * 设备移动报警开关
     */
    private HWNormalSettingItemView mStolenAlarmItemView;

    /**
     * Only a finished drag sends the volume to the device; setVolume moves the bar without sending
     * anything.
     */
    private AppCompatSeekBar mVolumeSeekBar;

    /**
     * 主机固件升级
     */
    private HWNormalSettingItemView mFirmwareSettingItemView;
    /**
     * 主机解绑
     */
    private HWNormalSettingItemView mUnbindSettingItemView;
    /**
     * 主机信息设置
     */
    private HWNormalSettingItemView mDeviceInfoItemView;
    /**
     * 更多设置
     */
    private HWNormalSettingItemView mMoreSettingItemView;
    /**
     * 设备分享
     */
    private View shareView;

    /**
     * 门铃的功能适配器
     */
    private HWDeviceDoorBellSettingsActivityAdapter mActivityAdapter;
    /**
     * 解绑对话框
     */
    private Dialog mRemoveDialog;
    /**
     * The reference is replaced on each showDialog(String) call, so code that dismisses it always
     * reaches the latest dialog.
     */
    private Dialog mDialog;

    /**
     * Holds the volume controls, which are hidden together with the other online-only rows.
     */
    private LinearLayout mVolumeLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hw_door_bell_settings_activity);

        // The cast depends on getActivityAdapter returning a
        // HWDeviceDoorBellSettingsActivityAdapter; any other type would throw ClassCastException
        // here.
        mActivityAdapter = (HWDeviceDoorBellSettingsActivityAdapter)mAdapter;
        final HWDeviceSettingsTitleBar barView = (HWDeviceSettingsTitleBar)findViewById(R.id.door_bell_settings_title_bar);
        barView.setOnTitleBarBackListener(this);

        mNameSettingItemView = (HWNormalSettingItemView)findViewById(R.id.door_bell_name);
        mNameSettingItemView.setOnClickListener(this);

        mWifiSettingItemView = (HWNormalSettingItemView)findViewById(R.id.set_wifi);
        mWifiSettingItemView.setOnClickListener(this);

        mVolumeSeekBar = (AppCompatSeekBar)findViewById(R.id.doorbell_volume_seek_bar);
        mVolumeLay = (LinearLayout)findViewById(R.id.hw_device_doorbell_volume_lay);

        shareView = findViewById(R.id.device_settings_activity_share_item);
        shareView.setOnClickListener(this);

        // The listener does nothing while the thumb moves and sends one value when tracking stops.
        mVolumeSeekBar.setOnSeekBarChangeListener(new OnDooBellVolumeSeekBarChangeListener());
        mFirmwareSettingItemView = (HWNormalSettingItemView)findViewById(R.id.firmware_version);
        // The new-version marker starts hidden; noticeNewFirmwareVersionAvailable turns it on when
        // the adapter reports an update.
        mFirmwareSettingItemView.setMessageImgVisible(false);
        mFirmwareSettingItemView.setOnClickListener(this);
        mFirmwareSettingItemView.showDividerBottom(false);
        mFirmwareSettingItemView.showDividerTop(false);
        mUnbindSettingItemView = (HWNormalSettingItemView)findViewById(R.id.unbind_door_bell);
        mUnbindSettingItemView.setOnClickListener(this);
        mDeviceInfoItemView = (HWNormalSettingItemView)findViewById(R.id.device_info);
        mDeviceInfoItemView.setOnClickListener(this);
        mMoreSettingItemView = (HWNormalSettingItemView)findViewById(R.id.more_setting);
        mMoreSettingItemView.setOnClickListener(this);
        mStolenAlarmItemView = (HWNormalSettingItemView)findViewById(R.id.uk_doorbell_setting_device_stolen_alarm);
        // Tapping the end icon asks for the opposite of the last anti-theft state that
        // setPickProofStatus reported.
        mStolenAlarmItemView.setEndIconImgOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog stays up until setPickProofStatus dismisses it.
                showDialog();
                // The tag is null until the first setPickProofStatus call, so early taps show the
                // dialog but send no request.
                if (mStolenAlarmItemView.getTag() != null) {
                    int state = (int)mStolenAlarmItemView.getTag();
                    // A tag of 0 sends 1; any other value, such as 1 or 2, sends 0.
                    state = state == 0 ? 1 : 0;
                    mActivityAdapter.setPickProofState(state);
                }
            }
        });

        mDialog = HWDialogUtils.creatSmallDialog(this,getResources().getString(R.string.hw_loading),true);
        mRemoveDialog = HWDialogUtils.creatSmallDialog(this,getResources().getString(R.string.hw_device_settings_remove_loading),false);
        // This registration is undone by devicesUnregisterReceiver in onDestroy.
        mActivityAdapter.devicesRegisterReceiver();
        mActivityAdapter.initData();
        // Row visibility is set only here, from the online state at creation; later online-status
        // events do not re-run it.
        setViewsStateByDoorBellState();

        // The listener slot is global, so a later activity setting it replaces this one.
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class OnDooBellVolumeSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mActivityAdapter != null) {
                // The progress is narrowed to a byte, so values up to 127 pass unchanged, while
                // 200 would become -56 through Java's two's-complement wrap.
                mActivityAdapter.setMainMachineVolume((byte)seekBar.getProgress());
            }
        }
    }

    /**
     * 根据门铃功能状态设置View状态
     */
    private void setViewsStateByDoorBellState() {
        // Volume, firmware, more-settings and device-info rows need a reachable device, so all
        // four appear or disappear together.
        if (mActivityAdapter.isDoorBellOnline()) {
            mVolumeLay.setVisibility(View.VISIBLE);
            mFirmwareSettingItemView.setVisibility(View.VISIBLE);
            mMoreSettingItemView.setVisibility(View.VISIBLE);
            mDeviceInfoItemView.setVisibility(View.VISIBLE);
        } else {
            mVolumeLay.setVisibility(View.GONE);
            mFirmwareSettingItemView.setVisibility(View.GONE);
            mMoreSettingItemView.setVisibility(View.GONE);
            mDeviceInfoItemView.setVisibility(View.GONE);
        }
    }

    @Override
    public HWBaseActivityAdapter getActivityAdapter() {
        // Each call builds a new adapter instance.
        return new HWDeviceDoorBellSettingsActivityAdapter(this);
    }

    @Override
    public void titleBarBackClick(View view) {
        if (mActivityAdapter != null) {
            // The adapter is finished before the activity so it can end its own work first.
            mActivityAdapter.finish();
        }
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // The back key does the same adapter cleanup as the title bar button.
        if (mActivityAdapter != null) {
            mActivityAdapter.finish();
        }
        super.onBackPressed();

        this.finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.door_bell_name: {
                if (mActivityAdapter != null) {
                    mActivityAdapter.gotoDoorBellNameSetting();
                }
                break;
            }
            case R.id.set_wifi: {
                if (mActivityAdapter != null) {
                    // When the device is online, Wi-Fi setup needs the device status loaded first.
                    // A tap before that load succeeds only restarts the load, and the user has to
                    // tap again. When offline, the tap goes straight to Wi-Fi setup.
                    if (mActivityAdapter.isDoorBellOnline()) {
                        if (mActivityAdapter.isInitDevStatusSucceed()) {
                            mActivityAdapter.gotoWifiSetting();
                        } else {
                            mActivityAdapter.initDevStatus();
                        }
                    } else {
                        mActivityAdapter.gotoWifiSetting();
                    }
                }
                break;
            }
            case R.id.firmware_version: {
                // Offline taps on the firmware row are ignored; the row is hidden in that case
                // anyway if the device was offline at creation.
                if (mActivityAdapter != null && mActivityAdapter.isDoorBellOnline()) {
                    if (mActivityAdapter.isInitDevStatusSucceed()) {
                        mActivityAdapter.checkFirmwareVersion();
                    } else {
                        mActivityAdapter.initDevStatus();
                    }
                }
                break;
            }
            case R.id.unbind_door_bell: {
                if (mActivityAdapter != null) {
                    mActivityAdapter.removeConfirmDialog();
                }
                break;
            }
            case R.id.device_info: {
                if (mActivityAdapter != null) {
                    mActivityAdapter.startActivity(this, HWDeviceSettingCameraInfoActivity.class);
                }
                break;
            }
            case R.id.device_settings_activity_share_item:
                mActivityAdapter.startActivity(this, HWDeviceSettingShareActivity.class);
                break;
            case R.id.more_setting:
                // With online status 2, the tap sends a wake-up request, shows the awakening
                // dialog and returns without opening more settings. The dialog closes when this
                // device later reports status 1, and the next tap then opens more settings.
                if (mActivityAdapter.getDeviceItem() != null && mActivityAdapter.getDeviceItem().getOnLineStatus() == 2) {
                    HWAPIManeger.HwsdkDevWakeupDoorbell(mActivityAdapter.getDeviceItem().getnDevID(), new HWSimpleCallback<Integer, HWSimpleResponse<Integer>>() {
                        // Both callbacks only defer to the base callback; the result of the
                        // wake-up arrives through onDeviceOnlineStatusChanged.
                        @Override
                        public void onSuccess(Integer response) {
                            super.onSuccess(response);
                        }

                        @Override
                        public void onFailure(HWSimpleResponse<Integer> response) {
                            super.onFailure(response);
                        }
                    });
                    showDialog(getResources().getString(R.string.is_awakening_device));
                    return;
                }
                mActivityAdapter.jumMoreSetting();
                break;
            default:

                break;
        }

    }

    /**
     * 设置门铃系统名称
     * @param name 门铃系统名称
     */
    public void setDoorBellName(String name) {
        if (mNameSettingItemView != null) {
            // A name arriving ends the loading indicator on the name row.
            mNameSettingItemView.showLoading(false);
            mNameSettingItemView.setMessage(name);
        }
    }

    /**
     * 设置无线网络名称
     * @param wifiName 当前连接的无线网络名称
     */
    public void setWifiName(String wifiName) {
        if (mWifiSettingItemView != null) {
            mWifiSettingItemView.setMessage(wifiName);
        }
    }

    /**
     * 开启解绑门铃主机弹出框
     */
    public void showUnbindDialog() {
        // The dialog is recreated only if missing.
        if (mRemoveDialog == null) {
            mRemoveDialog = HWDialogUtils.creatSmallDialog(this, getResources().getString(R.string.hw_device_settings_remove_loading), false);
        }
        mRemoveDialog.show();
    }

    /**
     * 关闭解绑门铃主机弹出框
     */
    public void dismissUnbindDialog() {
        if (mRemoveDialog != null) {
            mRemoveDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        if (mActivityAdapter != null) {
            mActivityAdapter.devicesUnregisterReceiver();
        }
        // The listener is cleared only if it still points here, so one registered by a newer
        // activity is kept.
        if (HWAPIManeger.getHwsdkDeviceOnlineStatusChangedListener() == this) {
            HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDeviceOnlineStatusChanged(int nDevID, int nStatus) {
        if (mActivityAdapter.getDeviceItem() != null) {
            // Events for other devices are ignored, so the flow reacts only to this doorbell.
            if (mActivityAdapter.getDeviceItem().getnDevID() != nDevID) {
                return;
            }
            // The cached status is updated so the next more-settings tap sees the new value.
            mActivityAdapter.getDeviceItem().setOnLineStatus(nStatus);
            if (nStatus == 1) {
                // Status 1 ends whichever loading dialog is open, including the awakening one.
                dismissDialog();
            }
        }
    }

    public void setVolume(int progress) {
        if (mVolumeSeekBar != null) {
            // This changes the bar's progress without sending a value to the device, because the
            // listener sends only in onStopTrackingTouch.
            mVolumeSeekBar.setProgress(progress);
        }
    }

    public void showDevStatusLoading(boolean show) {
        if (mWifiSettingItemView != null) {
            // Each of the three rows whose values come from the device status gets the same
            // loading state.
            mWifiSettingItemView.showLoading(show);
        }
        if (mFirmwareSettingItemView != null) {
            mFirmwareSettingItemView.showLoading(show);
        }
        if (mDeviceInfoItemView != null) {

            mDeviceInfoItemView.showLoading(show);
        }
    }

    public void setPickProofStatus(int mode) {
        // Receiving a state ends the loading dialog that the toggle opened.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Mode 1 shows the open icon and any other mode shows the closed one. The mode is stored
        // as the tag for the next toggle.
        mStolenAlarmItemView.setEndIconImg(mode == 1 ? R.mipmap.hw_message_setting_alarm_open : R.mipmap.hw_message_setting_alarm_close);
        mStolenAlarmItemView.setTag(mode);
    }

    public void showFirmwareVersion(String firmwareVersion) {
        if (mFirmwareSettingItemView != null) {
            mFirmwareSettingItemView.setMessage(firmwareVersion);
        }
    }

    public void noticeNewFirmwareVersionAvailable(boolean available) {
        if (mFirmwareSettingItemView != null) {
            // This shows or hides the marker that flags an available firmware update.
            mFirmwareSettingItemView.setMessageImgVisible(available);
        }
    }
    public void showDialog() {
        showDialog(getResources().getString(R.string.hw_loading));
    }
    /**
     * The dialog is created again with msg, so the shown text always matches msg.
     */
    public void showDialog(String msg) {
        if (mDialog != null) {
            // The old dialog is dismissed before the reference is replaced, so it is not left on
            // screen.
            mDialog.dismiss();
        }
        mDialog = HWDialogUtils.creatSmallDialog(this,msg,true);
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the adapter, which started the child screens and handles what
        // they return.
        if (mActivityAdapter != null) {
            mActivityAdapter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
