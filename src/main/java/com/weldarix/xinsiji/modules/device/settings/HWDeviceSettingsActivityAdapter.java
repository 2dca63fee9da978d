/*
 * Drives a device settings screen whose rows the activity hands over in a SparseArray keyed by row
 * index: it labels them, then, for an online device, starts asynchronous SDK requests for device
 * status, detection settings, Wi-Fi info and camera configuration, and fills the rows when the
 * callbacks come back on the UI thread. While a request is pending, several rows answer a click
 * with a loading toast. After success they get the listener stored through
 * setSettingsLabelItemClickListener, and after some failures they get a listener that repeats the
 * request. Other package-level calls change flip, corridor rotation and fish-eye modes, check
 * firmware through HWFirmwareUpgradeUtil and remove the device. Two broadcast receivers,
 * registered and released through the paired methods here, finish removal and refresh the camera
 * name, and the shared dialog mDialog is shown and dismissed from several of these paths.
 */
package com.weldarix.xinsiji.modules.device.settings;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.menu.HWBottomMenuPopupWindow;
import com.weldarix.xinsiji.common.widget.swith.SwitchButton;
import com.weldarix.xinsiji.entity.SdcardStatus;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWDialogUtils;
import com.weldarix.xinsiji.utils.HWFirmwareUpgradeUtil;
import com.weldarix.xinsiji.utils.HWUIUtils;

import java.util.Timer;

/**
 * Implements View.OnClickListener so the two bottom menus can pass their item clicks to onClick.
 * Implements OnGetDevRomInfoListener so the firmware lookup started by getNewFirmwareInfo ends in
 * onFinished, which closes the shared loading dialog.
 */
public class HWDeviceSettingsActivityAdapter extends HWBaseActivityAdapter implements View.OnClickListener, HWFirmwareUpgradeUtil.OnGetDevRomInfoListener {

    /**
     * Rows keyed by index. Keys come from HWDeviceSettingsActivity constants, and the detection
     * rows use the raw keys 16, 17 and 18. setViewDataForLabel expects keys 0 to size-1 with no
     * gap and stops at the first missing one.
     */
    private SparseArray<View> mViewSparseArray;
    /**
     * Row labels by row index. init fills only the first twelve of the 25 slots, in the order of
     * its labelStrIds array.
     */
    private String[] viewLabelStrRes = new String[25];
    /**
     * Listener that rows receive once their data has loaded. The callbacks read this field when
     * they run, so rows get whatever value is stored at that moment.
     */
    private View.OnClickListener mSettingsLabelItemClickListener;
    private Activity mContext;
    private DeviceManagerReceiver mDevicesManagerReceiver;
    private HWDeviceSettingsCameraNameReceiver mHWDeviceSettingsCameraNameReceiver;
    /**
     * Shared loading dialog. switchCorridorMode and setXMSettings show it. onFinished, the XM
     * settings callback and the camera-name receiver dismiss it, so any of them can close a dialog
     * another path opened.
     */
    private Dialog mDialog;
    /**
     * Progress dialog for device removal. The removal confirmation shows it, and only
     * DeviceManagerReceiver dismisses it, on either the success or the error broadcast.
     */
    private Dialog mRemoveDialog;
    /**
     * Created on the first openInstallModeMenu call and reused after that.
     */
    private HWBottomMenuPopupWindow mInstallModeMenu;
    /**
     * Created on the first openFishEyeModeMenu call and reused after that.
     */
    private HWBottomMenuPopupWindow mFishEyeModeMenu;
    /**
     * Set only when init finds the current device online. Code that uses it checks for null first.
     */
    private HWFirmwareUpgradeUtil mFirmwareUpgradeUtil;
    /**
     * Camera configuration from the initDevConf callback. It stays null until that arrives.
     * flipVideo exits early while it is null, and flipVideo and switchCorridorMode update it after
     * a successful write.
     */
    private HWDevConf mHWDevConf;
    private SwitchButton sb_cruise;
    private LinearLayout restart;
    private SwitchButton sb_correction;
    private SwitchButton sb_corridor;
    private SwitchButton sb_track;
    private String adapterDeviceWifiSsid;
    /**
     * Handler that receives the Wi-Fi message, what 9527, posted by initWifiInfo.
     */
    private Handler wifiInfoHandler;
    /**
     * Server-side firmware version, read from the device item in the successful status callback
     * and appended to the new-version text.
     */
    public static String currentOtaFirmwareVersion;
    //设备获取版本
    public static String currentDevFirmwareVersion;
    public static Timer timer = new Timer();

    /**
     * Icons by row index. setViewDataForIcon reads from index 1 upward, so a row index must stay
     * below this array's 22 entries.
     */
    private int[] settingsImgRes = new int[]{
            R.mipmap.hw_device_setting_camera_name,
            R.mipmap.hw_device_setting_wifi,
            R.mipmap.hw_device_setting_frames_change,
            R.mipmap.hw_device_setting_sense,
            R.mipmap.hw_device_setting_video_storage,
            R.mipmap.hw_device_setting_share,
            R.mipmap.hw_device_setting_firmware,
            R.mipmap.hw_device_setting_remove_camera,
            R.mipmap.hw_device_setting_install_mode,
            R.mipmap.hw_device_setting_fish_eye,
            R.mipmap.hw_device_setting_hallway,
            R.mipmap.hw_device_setting_track,
            R.mipmap.hw_device_setting_cruise,
            R.mipmap.hw_device_setting_correction,
            R.mipmap.hw_device_setting_camera_frames_and_volume,
            R.mipmap.hw_device_setting_camera_cloud_storage,
            R.mipmap.hw_device_setting_motion_detection,
            R.mipmap.hw_device_setting_volume_detection,
            R.mipmap.hw_device_setting_human_detection,
            R.mipmap.hw_device_setting_camera_room,
            R.mipmap.hw_device_setting_camera_notification,
            R.mipmap.hw_device_setting_camera_switching_network,
    };
    private static final String TAG = "DeviceSettings";
    /**
     * Filled when the removal broadcast arrives, and used there to cancel all of the app's
     * notifications.
     */
    NotificationManager notificationManager;

    //配置加载中点击提示
    private View.OnClickListener mLoadingClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HWUIUtils.showToast(mContext, R.string.hw_device_setting_config_loading);
        }
    };

    /**
     * Order matters here: references are stored first, then labels are loaded and applied, then
     * both dialogs are created. Only for a current device whose online status is 1 does it build
     * the firmware helper and start the four loads. The track switch listener is installed in
     * every case, so switchTrack and restartCamera must be non-null, and viewSparseArray must
     * already hold the rows.
     */
    public void init(Activity context, SparseArray<View> viewSparseArray, SwitchButton switchCorridor, SwitchButton switchTrack, Handler handler, LinearLayout restartCamera) {
        wifiInfoHandler = handler;
        mContext = context;
        mViewSparseArray = viewSparseArray;
        sb_corridor = switchCorridor;
        sb_track = switchTrack;
        restart = restartCamera;
        // Twelve label resources; position i becomes the label of row i.
        int[] labelStrIds = new int[]{
                R.string.kt_setting_device_name,
                R.string.kt_empty_no_network_btn_text,
                R.string.hw_device_setting_camera_frames_and_volume,
                R.string.kt_setting_device_warning,
                R.string.hw_device_setting_camera_correction_title,
                R.string.hw_device_setting_camera_track_mode,
                R.string.kt_setting_sdcard_storage,
                R.string.hw_device_setting_camera_info_title,
                R.string.kt_setting_title_share,
                R.string.hw_device_setting_camera_info_restart,
                R.string.kt_setting_title_firmware,
                R.string.hw_device_setting_camera_remove_title
        };
        // Labels are resolved through the application context from HWAppUtils rather than the
        // activity passed in.
        for (int i = 0; i < labelStrIds.length; i++) {
            viewLabelStrRes[i] = (HWAppUtils.getContext()).getResources().getString(labelStrIds[i]);
        }
        // Runs after the labels are loaded and after restart is assigned, because it reads
        // viewLabelStrRes and may call restart.setClickable.
        setViewDataForLabel();
        // Both dialogs are built once here. showUpdatingDialog rebuilds mDialog only if it is
        // null.
        mDialog = HWDialogUtils.creatSmallDialog(context,
                context.getResources().getString(R.string.hw_loading), true);
        mRemoveDialog = HWDialogUtils.creatSmallDialog(context,
                context.getResources().getString(R.string.hw_device_settings_remove_loading), false);

        // Offline devices, or no current device, skip every request. setViewDataForLabel has
        // already greyed out and disabled the rows of an offline device.
        if (HWDevicesManager.getInstance().currentDeviceItem() != null &&
                HWDevicesManager.getInstance().currentDeviceItem().getOnLineStatus() == 1) {
            mFirmwareUpgradeUtil = new HWFirmwareUpgradeUtil(mContext, HWDevicesManager.getInstance().currentDeviceItem(), true);
            mFirmwareUpgradeUtil.setOnGetDevRomInfoListener(this);
            // The shared settings item is reset before the loads start. The status and XM
            // callbacks read their results back from HWDeviceSettingsManager rather than only from
            // the callback arguments.
            HWDeviceSettingsManager.getInstance().resetDeviceSettingItem();
            initDevStatus();
            initWifiInfo(handler);
            initMultiConf();
            initDevConf();
        }
        // A user toggle writes 1 when checked and 0 when unchecked. The callback passed is null,
        // so the result of the write is not observed here.
        sb_track.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                byte[] data = new byte[1];
                data[0] = (byte) (isChecked ? 1 : 2);
                // The first argument is the anonymous listener itself, not the adapter.
                HWDeviceSettingsManager.getInstance().setMotionTrack(this, isChecked? 1:0, null);
            }
        });
    }

    /**
     * Puts the SD card and firmware rows in a loading state, then requests the device status. On
     * success the firmware row shows the device version, or a new-version hint, and the SD row is
     * set by SdcardStatusSet. On failure the firmware row shows data.toString() and repeats this
     * method when tapped. Each repeat resets the loading state first.
     */
    private void initDevStatus() {
        final View sdCard = mViewSparseArray.get(HWDeviceSettingsActivity.SDCARD_STORAGE);
        sdCard.setOnClickListener(mLoadingClickListener);
        final View firmwareView = mViewSparseArray.get(HWDeviceSettingsActivity.FIRMWARE_UPDATE);
        firmwareView.setOnClickListener(mLoadingClickListener);
        // The SD row's pro badge is visible only while the request is pending. Both branches of
        // the callback hide it.
        sdCard.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
         ((TextView) sdCard.findViewById(R.id.device_settings_item_message_txt)).setText(mContext.getString(R.string.hw_device_setting_no_sdcard));
        ((TextView) mViewSparseArray.get(HWDeviceSettingsActivity.FIRMWARE_UPDATE).findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView) firmwareView.findViewById(R.id.device_settings_item_message_txt)).setText(R.string.hw_device_setting_config_loading);

        HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
            @Override
            public void callback(final Object code, final Object data) {
                //回到主线程进行ui 更新
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // code is cast to int, so the SDK must deliver an Integer. Any value other
                        // than 0 takes the retry branch.
                        if ((int) code == 0) {
                            final View firmwareView = mViewSparseArray.get(HWDeviceSettingsActivity.FIRMWARE_UPDATE);
                            firmwareView.setOnClickListener(mSettingsLabelItemClickListener);
                            firmwareView.setOnClickListener(mSettingsLabelItemClickListener);
                            HWDeviceSettingItem item = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
                            final HWBaseDeviceItem item1 = HWDevicesManager.getInstance().currentDeviceItem();
                            // The server version is read before item1 is null-checked.
                            currentOtaFirmwareVersion = item1.getDevSoftVersion();
                            if (item != null && item1 != null) {
                                String devVersion = "";
                                HWDevStatus status = item.getDevStatus();
                                if (status != null) {
                                    // The device's own version is written back to the device item.
                                    // An empty string stands in for a null version in the display
                                    // and comparison.
                                    item1.setDevCurSoftVersion(status.version);
                                    devVersion = status.version == null ? ""  : status.version;
                                    currentDevFirmwareVersion = devVersion;
                                    ((TextView) firmwareView.findViewById(R.id.device_settings_item_message_txt)).setText(devVersion);
                                }
                                // Versions are compared part by part as numbers, after putting "v"
                                // in front of the server version. For example, "v1.2.10" against
                                // "v1.2.9" gives a positive result, so the red dot and the
                                // new-version text are shown. If the device reported no version,
                                // devVersion is "" and any numbered server version compares
                                // greater than it, so an empty device version counts as outdated.
                                if (compareVersion("v" + item1.getDevSoftVersion(), devVersion) > 0) {             //有新版本，显示红点
                                    firmwareView.findViewById(R.id.device_settings_item_red_dot).setVisibility(View.VISIBLE);
                                    ((TextView) firmwareView.findViewById(R.id.device_settings_item_message_txt)).setText(mContext.getString(R.string.hw_update_exist_new_version) + currentOtaFirmwareVersion);
                                    // The upgrade prompt is fetched only when more than a day has
                                    // passed since the last cancelled upgrade. The red dot and
                                    // text are shown either way.
                                    if (isMoreThanOneDayFromLastCancelUpdateFirmWare() && mFirmwareUpgradeUtil != null) {
                                        // String.compareTo orders by characters, not by numbers.
                                        // For example, "0.9.3" sorts below "1.0", so forced
                                        // upgrade is turned off for it. An empty version skips
                                        // this step.
                                        if (!TextUtils.isEmpty(devVersion) && devVersion.compareTo("1.0") < 0) {
                                            mFirmwareUpgradeUtil.setIsForcedUpgrade(false);
                                        }
                                        // Starts the firmware info lookup. Its end is reported to
                                        // onFinished.
                                        mFirmwareUpgradeUtil.getNewFirmwareInfo();
                                    }
                                } else {
                                    //更新红点状态
                                    firmwareView.findViewById(R.id.device_settings_item_red_dot).setVisibility(View.GONE);
                                    //更新提示文字
                                    ((TextView) firmwareView.findViewById(R.id.device_settings_item_message_txt)).setText( mContext.getString(R.string.kt_camera_setting_update_last_version_hint) + devVersion);
                                }
                                // SdcardStatusSet reads status.diskStatus with no null check, so
                                // it is called only when a status is present.
                                if (status != null) {
                                    SdcardStatusSet(status,sdCard);
                                }
                            }else {
                                // Without a settings item or a device item, the SD row keeps its
                                // loading listener.
                                sdCard.setOnClickListener(mLoadingClickListener);
                            }
                            //存储空间专享pro去掉
                            sdCard.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                            if (item != null) {
                                HWDevStatus status = item.getDevStatus();
                            }
                        } else {
                            // Retry listener: a tap runs the whole status request again, including
                            // its loading setup.
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    initDevStatus();
                                }
                            };
                            final View firmwareView = mViewSparseArray.get(HWDeviceSettingsActivity.FIRMWARE_UPDATE);
                            // On failure, data is shown with toString(), so the SDK must pass a
                            // non-null message object.
                            firmwareView.setOnClickListener(clickListener);
                            firmwareView.setOnClickListener(clickListener);
                            ((TextView) firmwareView.findViewById(R.id.device_settings_item_message_txt)).setText(
                                    data.toString());
                        }
                        //固件升级专享pro去掉
                        mViewSparseArray.get(HWDeviceSettingsActivity.FIRMWARE_UPDATE).findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        firmwareView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Maps the disk status to the SD row text. A ready disk shows the record-all text when the
     * first total size is above zero, and the abnormal text otherwise. An abnormal or unsupported
     * file system shows the abnormal text, and any other status shows no card. Every branch
     * attaches the settings listener, so the row opens its screen in every state. totalSize must
     * have at least one element when the disk is ready.
     */
    public void SdcardStatusSet(HWDevStatus status, View sdCard){
        if (status.diskStatus == SdcardStatus.STORAGE_STATUS_READY.getId()) {
            sdCard.setOnClickListener(mSettingsLabelItemClickListener);
            if (status.totalSize[0] > 0) {
                // Logs the first total size at error level whenever a ready card reports space.
                Log.e(TAG, "totalSize: " + status.totalSize[0]);
                String format = HWAppUtils.getContext().getString(R.string.hw_device_setting_video_storage_record_all);
                ((TextView) sdCard.findViewById(R.id.device_settings_item_message_txt)).setText(format);
            }else {
                ((TextView) sdCard.findViewById(R.id.device_settings_item_message_txt)).setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_sdcard_abnormal));
            }
        }else if (status.diskStatus == SdcardStatus.STORAGE_STATUS_ABNORMAL.getId() || status.diskStatus == SdcardStatus.STORAGE_FILE_SYSTEM_NOT_SUPPORT.getId()) {
            ((TextView) sdCard.findViewById(R.id.device_settings_item_message_txt)).setText(mContext.getString(R.string.hw_device_setting_sdcard_abnormal));
            sdCard.setOnClickListener(mSettingsLabelItemClickListener);
        }else{
            sdCard.setOnClickListener(mSettingsLabelItemClickListener);
            ((TextView) sdCard.findViewById(R.id.device_settings_item_message_txt)).setText(mContext.getString(R.string.hw_device_setting_no_sdcard));
        }
    }
    /**
     * Asks the SDK for the current device's Wi-Fi attributes. On code 0 it posts message 9527 to
     * the handler, with the info as a String under "wifiInfo". On any other code nothing is
     * posted. Handler.sendMessage can be called from any thread, so no runOnUiThread is needed
     * here. A current device must exist.
     */
    public void initWifiInfo(final Handler wifiInfoHandler){
        HWAPIManeger.HwsdkDevGetWifiAttr(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),new HWCallBack(){
            @Override
            public void callback(Object code, Object wifiInfo) {
                if((Integer) code == 0){
                    Message msg = new Message();
                    Bundle data = new Bundle();
                    msg.what = 9527;
                    data.putString("wifiInfo",(String)wifiInfo);
                    msg.setData(data);
                    wifiInfoHandler.sendMessage(msg);
                }
            }
        });
    }

    /** Compares dotted versions part by part as numbers, ignoring a leading "v". */
    private static int compareVersion(String a, String b) {
        // Only one leading v or V is removed before splitting on dots. For example, "v1.2" becomes
        // ["1", "2"].
        String[] x = a.replaceFirst("^[vV]", "").split("\\.");
        String[] y = b.replaceFirst("^[vV]", "").split("\\.");
        // Runs over the longer array and counts missing parts as 0. So "1.2" and "1.2.0" compare
        // equal, and "1.2.1" beats "1.2".
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length ? versionPart(x[i]) : 0;
            long q = i < y.length ? versionPart(y[i]) : 0;
            // The first part that differs decides the result: 1 when a is greater, -1 when b is.
            // When all parts match, the result is 0.
            if (p != q) {
                return p > q ? 1 : -1;
            }
        }
        return 0;
    }

    /**
     * Keeps only the leading digits of a part. "10-beta" gives 10, while "beta" or an empty part
     * gives -1, which ranks below any number. An empty version string splits into one empty part,
     * so it compares as -1. A digit run too long for a long makes Long.parseLong throw
     * NumberFormatException.
     */
    private static long versionPart(String part) {
        String digits = part.replaceAll("\\D.*", "");
        return digits.isEmpty() ? -1 : Long.parseLong(digits);
    }

    /**
     * 是否距离上次取消固件更新时间大于一天
     */
    private  boolean isMoreThanOneDayFromLastCancelUpdateFirmWare() {
        // Reads the time of the last cancelled firmware upgrade from the device manager, in
        // milliseconds, to compare with the wall clock.
        long lastTime = HWDevicesManager.getInstance().getLastCancelUpdateFirmwareTime();
        long now = System.currentTimeMillis();
        // The limit is 86,400,000 ms. A cancel made 23 hours ago gives false, and one made 25
        // hours ago gives true.
        return now - lastTime > 1000 * 60 * 60 * 24;
    }

    /**
     * Package access for the activity. It returns null until the initDevConf callback has run.
     */
    HWDevConf getHWDevConf() {
        return mHWDevConf;
    }

    /** Reads the corridor mode, and the install and display modes of a fish-eye camera, into their rows. */
    private void initDevConf() {
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // The callback stores whatever configuration object arrives, whatever the code. A null
        // configuration leaves the corridor switch as it was. The switch is on exactly when rotate
        // is 2.
        HWAPIManeger.HwsdkGetMultiConf(deviceItem.getnDevID(), deviceItem.getnChannal(), new HWCallBack() {
            @Override
            public void callback(Object code, final Object conf) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHWDevConf = (HWDevConf) conf;
                        if (mHWDevConf != null) {
                            sb_corridor.setChecked(mHWDevConf.rotate == 2, false);
                        }
                    }
                });
            }
        });
        // Runs right away, without waiting for the configuration callback. Only device codes
        // ending in "ZXXM" request the XM parameters, and their result fills the install and
        // fish-eye rows through xmSettingsLabels.
        if (deviceItem.getDevCode() != null && deviceItem.getDevCode().endsWith("ZXXM")) {
            HWDeviceSettingsManager.getInstance().HwsdkDevGetXMSettingParams(xmSettingsLabels());
        }
    }

    /**
     * Rows 16, 17 and 18 answer with the loading toast and show their pro badge until the
     * detection request returns. On failure each of them repeats this whole method when tapped. On
     * success each opens its screen and shows whether its detection is on or off.
     */
    private void initMultiConf() {
        final View motionDetectionView = mViewSparseArray.get(16);
        motionDetectionView.setOnClickListener(mLoadingClickListener);
        final View shareView = mViewSparseArray.get(HWDeviceSettingsActivity.SHARE_DEVICE);
        final View volumeDetectionView = mViewSparseArray.get(17);
        volumeDetectionView.setOnClickListener(mLoadingClickListener);
        final View humanDetectionView = mViewSparseArray.get(18);
        humanDetectionView.setOnClickListener(mLoadingClickListener);
        motionDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        shareView.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        volumeDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        humanDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.VISIBLE);
        ((TextView)motionDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)shareView.findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)volumeDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText("");
        ((TextView)humanDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText("");

        // The callback moves to the UI thread before touching any view.
        HWDeviceSettingsManager.getInstance().HwsdkGetMultiConf(new HWCallBack(){
            @Override
            public void callback(final Object code, final Object data) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initMultiConf();
                            }
                        };
                        // A non-zero code and a null data object both count as failure.
                        if ((int)code != 0 || data == null) {
                            ((TextView)motionDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                            ((TextView)volumeDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                            ((TextView)humanDetectionView.findViewById(R.id.device_settings_item_message_txt)).setText(HWAppUtils.getContext().getString(R.string.hw_device_setting_camera_request_fail));
                            motionDetectionView.setOnClickListener(clickListener);
                            volumeDetectionView.setOnClickListener(clickListener);
                            humanDetectionView.setOnClickListener(clickListener);
                        }else{
                            // On success rows 16–18 open their screens and show the device's
                            // detection switches; the track switch is updated too.
                            HWDeviceSettingItem item = (HWDeviceSettingItem) data;
                            // The track switch is checked when the track flag is above zero.
                            sb_track.setChecked(item.getTrackFlag() > 0);
                            HWDeviceSettingsManager manager = HWDeviceSettingsManager.getInstance();
                            // Parallel arrays: on[i] is the switch state for rows[i]: motion,
                            // sound, then people.
                            boolean[] on = {manager.getMotionDetectStatus(), manager.getSoundDetectStatus(), manager.getPeopleDetectStatus()};
                            View[] rows = {motionDetectionView, volumeDetectionView, humanDetectionView};
                            for (int i = 0; i < rows.length; i++) {
                                rows[i].setOnClickListener(mSettingsLabelItemClickListener);
                                ((TextView) rows[i].findViewById(R.id.device_settings_item_message_txt)).setText(on[i] ? R.string.hw_open : R.string.hw_close);
                            }
                        }
                        // Badges are hidden after both success and failure.
                        motionDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        volumeDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                        humanDetectionView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
                    }
                });
            }});
        // The share row badge is hidden here synchronously, before the request returns, so it is
        // set visible and hidden within the same call.
        shareView.findViewById(R.id.device_settings_item_pro).setVisibility(View.GONE);
    }

    /**
     * Needs to be set before the load callbacks run so rows get a working listener.
     */
    void setSettingsLabelItemClickListener(View.OnClickListener listener) {
        mSettingsLabelItemClickListener = listener;
    }

    /**
     * Labels rows 0 upward until the first missing key, then returns. The remove row gets red
     * text. For an offline device every row is greyed out and made unclickable, and the grey is
     * set after the red, so an offline remove row ends up grey. With no current device nothing is
     * labelled.
     */
    private void setViewDataForLabel() {
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if(deviceItem == null){
            return;
        }
        Boolean isOnline = deviceItem.getOnLineStatus() == 1;
        if(!isOnline){
            // The restart row is disabled separately, because it is not one of the SparseArray
            // rows.
            restart.setClickable(false);
        }
        int size = mViewSparseArray.size();
        for (int i = 0; i < size; i++) {
            View view = mViewSparseArray.get(i);
            if (view == null) {
                return;
            }
            TextView viewTextView = (TextView) view.findViewById(R.id.device_settings_item_lable_txt);
            //移除摄像机，设置文字颜色
            if(i == HWDeviceSettingsActivity.REMOVE_DEVICE){
                viewTextView.setTextColor(mContext.getResources().getColor(R.color.kt_red_color));
            }
            viewTextView.setText(viewLabelStrRes[i]);
            if(!isOnline){
                viewTextView.setTextColor(mContext.getResources().getColor(R.color.hw_text_color_999999));
                view.setClickable(false);
            }
        }
    }

    /**
     * Sets icons for rows 1 to size-1 and leaves row 0 untouched. Each of those keys must be
     * present, or get returns null.
     */
    private void setViewDataForIcon() {
        for (int i = 1; i < mViewSparseArray.size(); i++) {
            ((ImageView) mViewSparseArray.get(i).findViewById(R.id.device_settings_item_icon_img))
                    .setImageResource(settingsImgRes[i]);
        }
    }

    /**
     * Each call creates a new receiver and replaces the stored one. Pair it with
     * devicesUnregisterReceiver.
     */
    void devicesRegisterReceiver() {
        //设备管理接收器
        mDevicesManagerReceiver = new DeviceManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        registerAppReceiver(mDevicesManagerReceiver, filter);
    }

    /**
     * On Android 13 (TIRAMISU) and later, RECEIVER_NOT_EXPORTED is passed, so only broadcasts sent
     * from within the app reach the receiver. Older versions use the two-argument form.
     */
    private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContext.registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters only if a receiver was created. The field keeps its value afterwards.
     */
    void devicesUnregisterReceiver() {
        //设备是否移除接收器
        if (mDevicesManagerReceiver != null) {
            mContext.unregisterReceiver(mDevicesManagerReceiver);
        }
    }

    /**
     * Same pattern as devicesRegisterReceiver, for the settings-manager broadcast that reports a
     * finished camera name change.
     */
    void devicesSettingsRegisterReceiver() {
        mHWDeviceSettingsCameraNameReceiver = new HWDeviceSettingsCameraNameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceSettingsManagerBroadcast");
        registerAppReceiver(mHWDeviceSettingsCameraNameReceiver, filter);
    }

    /**
     * Skipped when no settings receiver was ever created.
     */
    void devicesSettingsUnregisterReceiver() {
        if (mHWDeviceSettingsCameraNameReceiver != null) {
            mContext.unregisterReceiver(mHWDeviceSettingsCameraNameReceiver);
        }
    }

    /**
     * 修改摄像机参数的翻转情况
     */
    void flipVideo() {
        //显示dialog等待
        final Dialog dialog = HWDialogUtils.creatSmallDialog(mContext, "", true);
        // A new waiting dialog is created for each call and dismissed on every exit path: both
        // guards and the callback.
        dialog.show();
        //获取当前设备实例
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        // Without a current device there is nothing to address, so the request is not sent.
        if (deviceItem == null) {
            //dialog销毁
            dialog.dismiss();
            return;
        }

        // The configuration is required because the new value comes from its flip. A flip of 4
        // becomes 7, and any other value, such as 7 or 0, becomes 4.
        if (mHWDevConf == null) {
            //dialog销毁
            dialog.dismiss();
            return;
        }
        //判断摄像机翻转情况
        byte curFlip = mHWDevConf.flip;
        //当摄像机非翻转时设置为翻转，翻转时设置为非翻转
        final int flip = curFlip == 4 ? 7 : 4;
        //请求摄像机翻转配置参数
        HWAPIManeger.HwsdkDevSetRotate(deviceItem.getnDevID(), deviceItem.getnChannal(), (byte) flip, new HWCallBack() {
            @Override
            public void callback(final Object code, Object data) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //销毁等待框
                        dialog.dismiss();
                        //判断设置是否成功
                        if ((int) code == 0) {
                            // The stored flip is updated only after the device accepts it, so the
                            // next toggle starts from the confirmed value.
                            if (mHWDevConf != null) {
                                mHWDevConf.flip = (byte) flip;
                            }
                        } else {
                            //设置失败提示信息
                            HWUIUtils.showToast(HWAppUtils.getContext(),
                                    R.string.hw_device_setting_rotate_fail_hint);
                        }
                    }
                });
            }
        });
    }

    /**
     * 修改摄像机走廊模式
     */
    void switchCorridorMode(final int rotate) {
        // Uses the shared mDialog, so onFinished or the camera-name broadcast may also close it
        // while this request is pending.
        mDialog.show();
        HWBaseDeviceItem deviceItem = HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            //dialog销毁
            mDialog.dismiss();
            return;
        }
        // rotate is narrowed to a byte for the SDK. initDevConf treats the value 2 as corridor
        // mode on.
        HWAPIManeger.HwsdkDevSetRotate(deviceItem.getnDevID(), deviceItem.getnChannal(), (byte) rotate, new HWCallBack() {
            @Override
            public void callback(final Object code, Object data) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //判断设置是否成功
                        if ((int) code == 0) {
                            // Keeps the cached configuration in step with the device, so
                            // getHWDevConf reflects the new rotation.
                            if (mHWDevConf != null) {
                                mHWDevConf.rotate = (byte) rotate;
                            }
                            //请求成功，进行状态显示
                            final Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    mDialog.dismiss();
                                    //提示修改成功
                                    HWUIUtils.showToast(HWAppUtils.getContext(),
                                            R.string.hw_modification_succeed_hint);
                                }
                            };
                            // After success, the dialog stays up for two more seconds, then closes
                            // and shows the success toast.
                            handler.postDelayed(runnable, 2000);//延迟两秒
                        } else {
                            mDialog.dismiss();
                            // On failure, the switch is flipped back using the same two-argument
                            // setChecked form as initDevConf, so the UI matches the unchanged
                            // device.
                            sb_corridor.setChecked(sb_corridor.isChecked() ? false : true, false);
                            //设置失败提示信息
                            HWUIUtils.showToast(HWAppUtils.getContext(),
                                    R.string.hw_device_setting_alter_fail);
                        }
                    }
                });
            }
        });
    }

    /**
     * 移除确认弹出框
     */
    void removeConfirmDialog() {
        // The content area is hidden, so the dialog shows only the title and two buttons. The
        // negative button, coloured red, removes the device, and the positive button cancels.
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mContext);
        builder.setTitle(R.string.hw_device_setting_camera_remove_confirm);//"移除摄像机"

        builder.setContentHide(true);

        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);

        builder.setNegativeButton(R.string.hw_remove_device,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //解绑设备
                        HWDeviceSettingsManager.getInstance().setDeviceUnbind(this, new SettingCallback() {
                            @Override
                            public void onDone(Object obj, boolean stauts) {
                            }
                        });

                        //移除摄像机
                        HWDevicesManager.getInstance().HwsdkMngDelDev(HWDevicesManager.getInstance().currentDeviceItem());
                        // The confirmation closes before the removal progress dialog appears.
                        dialog.dismiss();
                        // 移除摄像机过程中弹框显示出来
                        mRemoveDialog.show();
                    }
                });
        builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Runs the same version comparison as the status callback, but on demand and without the
     * one-day wait. An empty or missing device version counts as outdated when a settings item
     * exists. Otherwise a no-new-version toast is shown. A current device item is required,
     * because it is logged before the null check.
     */
    void checkFirmwareVersion() {
        //获取设备上的固件版本号，然后跟最新版本号进行比较
        HWDeviceSettingItem item = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        String devVersion = "";
        if (item != null) {
            HWDevStatus status = item.getDevStatus();
            if (status != null) {
                devVersion = status.version == null ? "" : status.version;
            }
        }
        HWBaseDeviceItem item1 = HWDevicesManager.getInstance().currentDeviceItem();
        Log.d("FWUpgrade", "curr_ver: " + item1.getDevSoftVersion() + " devVersion: " + devVersion);
        // For example, a server version "2.1" and a device version "v2.0.9": "v2.1" is compared
        // with "v2.0.9", the second part gives 1 > 0, and the new firmware info is fetched.
        if (item1 != null && item != null && compareVersion("v" + item1.getDevSoftVersion(), devVersion) > 0) {
            //有新版本的话那么去获取新版本信息
            if (mFirmwareUpgradeUtil != null) {
                    if (!TextUtils.isEmpty(devVersion) && devVersion.compareTo("1.0") < 0) {
                        mFirmwareUpgradeUtil.setIsForcedUpgrade(false);
                    }
                mFirmwareUpgradeUtil.getNewFirmwareInfo();
            }

        } else {
            HWUIUtils.showToast(mContext, R.string.hw_update_un_exist_new_version);
        }
    }

    /**
     * isNeedUpgrade is ignored. The lookup ending, with or without an upgrade, only closes the
     * shared loading dialog if it is showing.
     */
    @Override
    public void onFinished(boolean isNeedUpgrade) {
        //加载框销毁
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Passes the adapter as the menu's click listener, so item taps arrive in onClick. After
     * showing the menu, it highlights the current install mode if a settings item exists.
     */
    void openInstallModeMenu() {
        if (mInstallModeMenu == null) {
            mInstallModeMenu = new HWBottomMenuPopupWindow(mContext, this,
                    R.layout.hw_device_setting_camera_install_mode_menu_layout,
                    R.drawable.hw_white_btn_click_seleor);
        }
        mInstallModeMenu.showPopupWindowToBottom();
        //更新menu状态
        HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        if (deviceSettingItem != null) {
            setInstallModeMenuTextColor(deviceSettingItem.getInstallMode());
        }
    }

    /**
     * Mode 1 highlights ceiling, 2 desktop and 3 wall-mounted in the main colour, and the other
     * two items go black. Any other value leaves the colours from the last call.
     */
    private void setInstallModeMenuTextColor(int mode) {
        switch (mode) {
            case 1://吊顶
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_ceiling))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_desktop))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_wall_mounted))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 2: //桌面
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_ceiling))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_desktop))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_wall_mounted))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 3: //壁挂
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_ceiling))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_desktop))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mInstallModeMenu.findViewById(
                        R.id.device_settings_camera_install_mode_wall_mounted))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                break;
        }
    }

    /**
     * Safe to call before the menu exists, because a null menu is skipped.
     */
    private void closeInstallModeMenu() {
        if (mInstallModeMenu != null) {
            mInstallModeMenu.dismiss();
        }
    }

    /**
     * Built like the install menu: created once with the adapter as listener, then the current
     * display mode is highlighted.
     */
    void openFishEyeModeMenu() {
        if (mFishEyeModeMenu == null) {
            mFishEyeModeMenu = new HWBottomMenuPopupWindow(mContext, this,
                    R.layout.hw_device_setting_camera_fish_eye_mode_menu_layout,
                    R.drawable.hw_white_btn_click_seleor);
        }
        mFishEyeModeMenu.showPopupWindowToBottom();
        //更新menu状态
        HWDeviceSettingItem deviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        if (deviceSettingItem != null) {
            setFishEyeModeMenuTextColor(deviceSettingItem.getFishEyeMode());
        }
    }

    /**
     * Modes 1 to 5 map to fish-eye, PTZ, horizontal 180, 360 and four-way split. The chosen one
     * gets the main colour and the rest go black, and an unknown mode changes nothing.
     */
    private void setFishEyeModeMenuTextColor(int fishEyeMode) {
        switch (fishEyeMode) {
            case 1://鱼眼
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_fish_eye))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_ptz))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_horizontal_180))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_360))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_four_segmentation))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 2: //PTZ
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_fish_eye))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_ptz))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_horizontal_180))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_360))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_four_segmentation))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 3: //水平180
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_fish_eye))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_ptz))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_horizontal_180))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_360))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_four_segmentation))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 4: //360度
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_fish_eye))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_ptz))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_horizontal_180))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_360))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_four_segmentation))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                break;
            case 5: //四分割
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_fish_eye))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_ptz))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_horizontal_180))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_360))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_black));
                ((TextView) mFishEyeModeMenu.findViewById(
                        R.id.device_settings_camera_fish_eye_mode_four_segmentation))
                        .setTextColor(mContext.getResources().getColor(R.color.hw_main_color));
                break;
        }
    }

    /**
     * Null-safe like closeInstallModeMenu, so onClick can close both menus whichever one is open.
     */
    private void closeFishEyeMenu() {
        if (mFishEyeModeMenu != null) {
            mFishEyeModeMenu.dismiss();
        }
    }

    /**
     * An install-mode item sends the chosen mode together with the current fish-eye mode, and a
     * fish-eye item sends the current install mode together with the chosen display mode, so one
     * value changes per tap. Both read the shared settings item, which must not be null here. Both
     * menus close after every handled id, including the cancel button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.device_settings_camera_install_mode_ceiling:
                setXMSettings((byte) 1,
                        (byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getFishEyeMode());
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_install_mode_desktop:
                setXMSettings((byte) 2,
                        (byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getFishEyeMode());
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_install_mode_wall_mounted:
                setXMSettings((byte) 3,
                        (byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getFishEyeMode());
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_fish_eye_mode_fish_eye:
                setXMSettings((byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getInstallMode(),
                        (byte) 1);
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_fish_eye_mode_ptz:
                setXMSettings((byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getInstallMode(),
                        (byte) 2);
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_fish_eye_mode_horizontal_180:
                setXMSettings((byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getInstallMode(),
                        (byte) 3);
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_fish_eye_mode_360:
                setXMSettings((byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getInstallMode(),
                        (byte) 4);
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_camera_fish_eye_mode_four_segmentation:
                setXMSettings((byte) HWDeviceSettingsManager.getInstance().getDeviceSettingItem().getInstallMode(),
                        (byte) 5);
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
            case R.id.device_settings_sense_sensitivity_menu_cancel_btn:
                closeInstallModeMenu();
                closeFishEyeMenu();
                break;
        }
    }

    /**
     * Shows the loading dialog. The callback from xmSettingsLabels hides it and refreshes both
     * rows from the device's reply.
     */
    private void setXMSettings(byte installMode, byte fishEyeMode) {
        showUpdatingDialog(true);
        HWDeviceSettingsManager.getInstance().HwsdkDevSetXMSettings(installMode, fishEyeMode, xmSettingsLabels());
    }

    /** Shows the install and display modes the device reports in their rows. */
    private HWCallBack xmSettingsLabels() {
        // The same callback serves the initial read in initDevConf and each write in
        // setXMSettings. Rows are looked up in the activity by their layout ids, not through
        // mViewSparseArray.
        return new HWCallBack() {
            @Override
            public void callback(final Object code, final Object data) {
                mContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismissed first on every result, before any row text changes.
                        showUpdatingDialog(false);
                        // Success needs a String[] of exactly two values: the first goes to the
                        // install mode row, the second to the fish-eye row. Any other result shows
                        // the data as text in both rows. Null data leaves them unchanged.
                        if ((int) code == 0 && data != null && data instanceof String[] && ((String[]) data).length == 2) {
                            String[] values = (String[]) data;
                            ((TextView) mContext.findViewById(R.id.device_settings_activity_install_mode_item).findViewById(
                                    R.id.device_settings_item_message_txt))
                                    .setText(values[0]);
                            ((TextView) mContext.findViewById(R.id.device_settings_activity_fish_eye_item).findViewById(
                                    R.id.device_settings_item_message_txt))
                                    .setText(values[1]);
                        }else {
                            if (data != null) {
                                ((TextView) mContext.findViewById(R.id.device_settings_activity_install_mode_item).findViewById(
                                        R.id.device_settings_item_message_txt))
                                        .setText(data.toString());
                                ((TextView) mContext.findViewById(R.id.device_settings_activity_fish_eye_item).findViewById(
                                        R.id.device_settings_item_message_txt))
                                        .setText(data.toString());
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Rebuilds mDialog if it is null. true shows it and false dismisses it.
     */
    private void showUpdatingDialog(boolean isChecked) {
        if (mDialog == null) {
            mDialog = HWDialogUtils.creatSmallDialog(mContext,
                    mContext.getResources().getString(R.string.hw_loading), true);
        }
        if (isChecked) {
            mDialog.show();
        } else {
            mDialog.dismiss();
        }
    }

    /**
     * 设备是否移除接收器
     */
    class DeviceManagerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // "type" must hold a HWDevicesManagerBroadcastType. "id" falls back to -1 when absent
            // and is used only in the error toast.
            HWDevicesManager.HWDevicesManagerBroadcastType type =
                    (HWDevicesManager.HWDevicesManagerBroadcastType) bundle.get("type");
            int id = intent.getIntExtra("id", -1);

            if (type == null) {
                return;
            }
            //当前广播接受的类型进行处理
            switch (type) {
                // On successful removal: all of the app's notifications are cancelled, the device
                // list is requested again with argument 1, the progress dialog closes, and the
                // index screen opens. Other broadcast types are ignored.
                case HWDeviceManagerBroadcastTypeRemove:
                    notificationManager = (NotificationManager)mContext.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancelAll();
                    //移除摄像机成功，需刷新列表，且返回到主页
                    HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                    mRemoveDialog.dismiss();
                    //设备移除，跳转到首页
                    mContext.startActivity(new Intent(mContext, HWIndexActivity.class));
                    break;
                // The error toast appends the id in parentheses, so id 12 ends with "(12)", and a
                // missing id shows "(-1)".
                case HWDeviceManagerBroadcastTypeRemoveError:
                    HWUIUtils.showToast(mContext,
                            mContext.getResources().getString(
                                    R.string.hw_device_settings_remove_fail)//"移除设备失败"
                                    + mContext.getResources().getString(
                                    R.string.hw_global_error_code) + "("
                                    + id + ")");
                    mRemoveDialog.dismiss();
                    break;
            }
        }
    }

    /**
     * 摄像机名称接收器
     */
    class HWDeviceSettingsCameraNameReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts without extras are ignored before the dialog step below.
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType type =
                    (HWDeviceSettingsManager.HWDeviceSettingsManagerBroadcastType) bundle
                            .get("type");

            // Dismisses the shared dialog for any broadcast with extras, even one with a null or
            // unhandled type.
            if(mDialog != null){
                mDialog.dismiss();
            }

            if (type == null) {
                return;
            }
            //当前广播接受的类型进行处理
            switch (type) {
                //修改摄像机名称完成
                case HWDeviceSettingsManagerBroadcastTypeCameraNameAlterFnish:
                    // The new name is read from the current device item rather than from the
                    // intent, so the item must exist when the broadcast arrives.
                    String name = HWDevicesManager.getInstance().currentDeviceItem().getStrChanName();
                    //如果获取到新名称，则直接进行设置名称显示
                    ((TextView) mViewSparseArray.get(HWDeviceSettingsActivity.CAMERA_NAME).findViewById(
                            R.id.device_settings_item_message_txt))
                            .setText(name);
                    break;
                // Other settings broadcast types only have the dialog-closing effect above.
                default:
                    break;
            }

        }
    }

}
