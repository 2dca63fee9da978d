/*
 * Drives the doorbell settings screen: it reads the device item from the launching intent, loads
 * its name, status, configuration and pick-proof state, and pushes the results into the activity.
 * initData and initDevStatus start asynchronous SDK calls, and every callback moves back to the UI
 * thread before it touches the view. The cached configuration (mHWDevConf) gates the more-settings
 * page and the volume change. A firmware update goes through several steps: a release-notes
 * dialog, an update command, progress events from the SDK listener, a pair of Handlers that turn
 * those events into dialog progress, and a 60-second inactivity timeout. Device removal is
 * confirmed in a dialog, and its outcome arrives through a registered broadcast receiver.
 */
package com.weldarix.xinsiji.modules.device.doorbell;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galnovik.fivesmart.hwsdk.HWDevConf;
import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.base.HWBaseActivityAdapter;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomSpecialDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.model.HWDevConfBean;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;
import com.weldarix.xinsiji.manager.user.HWUserManager;
import com.weldarix.xinsiji.modules.device.add.smartlink.HWDeviceAddSmartLinkActivity;
import com.weldarix.xinsiji.modules.device.settings.HWDeviceMoreSettingAcivity;
import com.weldarix.xinsiji.modules.index.HWIndexActivity;
import com.weldarix.xinsiji.utils.HWLogUtils;
import com.weldarix.xinsiji.utils.HWStringUtils;
import com.weldarix.xinsiji.utils.HWUIUtils;

/**
 * Acts as the activity's controller and also receives firmware progress events, because
 * updateFirmware registers it with HWAPIManeger.
 */
public class HWDeviceDoorBellSettingsActivityAdapter extends HWBaseActivityAdapter implements
        HWAPIManeger.FnUpdatePercentCBListener {
    /**
     * Message "what" codes handled by DeviceUpdateHandler; DEVICE_UPDATE_OVER_TIME is used only by
     * the timeout handler.
     */
    private static final int DEVICE_UPDATE_UPDATE = 5;
    private static final int DEVICE_UPDATE_OVER_TIME = 11;
    private static final int DEVICE_UPDATE_EXIST = 1;
    private static final int DEVICE_UPDATE_ON_EXIST = 2;
    private static final int DEVICE_UPDATE_SUCCEED = 3;
    private static final int DEVICE_UPDATE_DOWNLOAD = 4;
    private static final int DEVICE_UPDATE_FAIL = 6;
    private static final int DEVICE_UPDATE_SUCCEED_HINT = 7;
    /**
     * Inactivity window in milliseconds (60,000) for a firmware update; each progress event
     * restarts it.
     */
    private static final int OUT_TIME = 60 * 1000;
    public static final int REQ_CODE_SET_DOOR_BELL_NAME = 0x000;

    private DeviceManagerReceiver mDevicesManagerReceiver;
    private HWCustomSpecialDialog.Builder mDownLoadBuilder;
    private DeviceUpdateOverTimeHandler mDeviceUpdateOverTimeHandler;
    private DeviceUpdateHandler mDeviceUpdateHandler;
    private Handler mHandler;
    private Runnable runnable;
    private HWDeviceDoorBellSettingsActivity mActivity;
    private HWBaseDeviceItem mDeviceItem;
    private HWDevConf mHWDevConf;
    /**
     * Set true only when a status request succeeds and returns a non-null HWDevStatus; reset to
     * false on a failed request.
     */
    private boolean mInitDevStatusSucceed = false;
    private MyHandler uiHandler;

    /**
     * Sends the requested pick-proof value and then shows the outcome; the activity's switch is
     * updated only from the callback, and always on the UI thread.
     */
    public void setPickProofState(final int pickProof) {
        HWAPIManeger.HwsdkSetPickProof(mDeviceItem.getnDevID(), pickProof, new HWCallBack() {
            @Override
            public void callback(final Object code, Object o1) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the opposite value is shown: a request of 1 shows 0 and a
                        // request of 0 shows 1, while any other non-zero request, such as 2, also
                        // shows 0.
                        if ((int) code != 0) {
                            HWLogUtils.eT( "setPickProofState: error");
                            // 设置失败时恢复为原来的状态
                            mActivity.setPickProofStatus(pickProof == 0 ? 1 : 0);
                        } else {
                            HWLogUtils.eT( "setPickProofState:" + code);
                            mActivity.setPickProofStatus(pickProof);
                        }
                    }
                });
            }
        });

    }

    public boolean isInitDevStatusSucceed() {
        return mInitDevStatusSucceed;
    }

    /**
     * The device item is resolved at construction time, so initDevice can finish the activity
     * before any other method runs.
     */
    HWDeviceDoorBellSettingsActivityAdapter(HWDeviceDoorBellSettingsActivity activity) {
        mActivity = activity;
        initDevice();
        uiHandler = new MyHandler();
    }

    /**
     * Finishes the activity when there is no intent or no serialized "intent_key_device" extra;
     * mDeviceItem then stays null, and the other methods check for that before use.
     */
    private void initDevice() {
        Intent intent = mActivity.getIntent();
        if (intent == null) {
            mActivity.finish();
        } else {
            mDeviceItem = (HWBaseDeviceItem) intent.getSerializableExtra("intent_key_device");
            if (mDeviceItem == null) {
                mActivity.finish();
            }
        }
    }

    /**
     * Does nothing when no device item was resolved; otherwise it loads the name, starts the
     * repeating device command and asks for the pick-proof state.
     */
    public void initData() {
        if (mDeviceItem != null) {
            initDoorBellName();

            // The status and configuration request is sent only while the item reports online
            // status 1; otherwise mHWDevConf stays null and the more-settings and volume actions
            // refuse to run.
            if (mDeviceItem.getOnLineStatus() == 1)
                initDevStatus();
            // The handler belongs to the calling thread's looper, and devicesUnregisterReceiver
            // later removes the runnable from it.
            mHandler = new Handler();
            // 每 5 秒向设备发送一次指令
            runnable = new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = {1};
                    HWAPIManeger.HwsdkDevUtFromClientToDev(mDeviceItem.getnDevID(),
                            (byte) 8,
                            buffer, new HWCallBack() {
                                @Override
                                public void callback(Object o, Object o1) {

                                }
                            });
                    // Re-posts itself, so the command repeats every 5 seconds until
                    // removeCallbacks is called; the first send happens 2 seconds after initData.
                    mHandler.postDelayed(this, 5000);
                }
            };
            mHandler.postDelayed(runnable, 2000);

            // The pick-proof state is requested whether or not the device is online; a non-zero
            // code shows -1 in place of a real state.
            HWAPIManeger.HwsdkGetPickProof(mDeviceItem.getnDevID(), new HWCallBack() {
                @Override
                public void callback(final Object code, final Object pickProof) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if ((int) code == 0) {
                                mActivity.setPickProofStatus((int) pickProof);
                            } else {
                                mActivity.setPickProofStatus(-1);
                            }
                        }
                    });
                }
            });
        }
    }

    private void initDoorBellName() {
        if (mDeviceItem != null) {
            mActivity.setDoorBellName(mDeviceItem.getStrChanName());
        }
    }

    public HWBaseDeviceItem getDeviceItem() {
        return mDeviceItem;
    }

    /**
     * Makes two independent asynchronous requests: one caches the multi-configuration, the other
     * fetches the device status, which is then read from the shared HWDeviceSettingsManager item
     * instead of the callback payload.
     */
    public void initDevStatus() {
        if (mActivity == null) {
            return;
        }
        mActivity.showDevStatusLoading(true);
        // The volume, power frequency and the features they need (resBits) come in one piece.
        HWAPIManeger.HwsdkGetMultiConf(mDeviceItem.getnDevID(), mDeviceItem.getnChannal(), new HWCallBack() {
            @Override
            public void callback(Object o, Object conf) {
                // A null conf leaves any earlier cached configuration in place; this callback does
                // not clear it.
                if (conf != null) {
                    mHWDevConf = (HWDevConf) conf;
                }
            }
        });

        HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
            @Override
            public void callback(final Object code, final Object result) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator is hidden first, on success and on failure alike.
                        mActivity.showDevStatusLoading(false);
                        int ret = (int) code;
                        if (ret == 0) {
                            HWDeviceSettingItem item = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
                            if (item != null) {
                                HWDevStatus status = item.getDevStatus();
                                if (status != null) {
                                    mActivity.setWifiName(status.appName);
                                    mInitDevStatusSucceed = true;

                                mActivity.showFirmwareVersion(status.version);
                                String appVersion = "v" + mDeviceItem.getDevSoftVersion();
                                // The versions are compared part by part as numbers, with "v"
                                // prefixed to the item's soft version. A greater item version
                                // flags a newer firmware.
                                if (compareVersions(appVersion, HWDeviceSettingsManager.getInstance().
                                        getDeviceSettingItem().getDevStatus().version) > 0) {
                                    mActivity.noticeNewFirmwareVersionAvailable(true);
                                    // Release notes are fetched, and the update dialog shown, at
                                    // most once per day after a cancel; the "new version" badge
                                    // appears either way.
                                    if (isMoreThanOneDayFromLastCancelUpdateFirmWare()) {
                                        getNewFirmwareInfo();
                                    }
                                } else {
                                    mActivity.noticeNewFirmwareVersionAvailable(false);
                                }
                                }
                            }
                        } else {
                            // On failure result, when present, is shown in both the Wi-Fi and firmware
                            // fields.
                            if (result != null) {
                                mActivity.setWifiName(result.toString());
                                mActivity.showFirmwareVersion(result.toString());
                            }

                            // A failed request hides the new-firmware notice and marks status
                            // loading as failed.
                            mActivity.noticeNewFirmwareVersionAvailable(false);
                            mInitDevStatusSucceed = false;
                        }
                    }
                });

            }
        });
    }

    /**
     * Compares dotted versions numerically and returns a positive, zero or negative result. For
     * example, "v1.10.2" against "1.9.5" gives parts [1,10,2] and [1,9,5]; at index 1, "10" is
     * longer than "9", so the result is positive.
     */
    private static int compareVersions(String a, String b) {
        // Leading non-digits such as "v" are dropped, and any run of non-digits then acts as a
        // separator.
        String[] pa = a.replaceFirst("^\\D+", "").split("\\D+");
        String[] pb = b.replaceFirst("^\\D+", "").split("\\D+");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // A missing part and a part of zeros both become "", so "1.2" equals "1.2.0", while
            // "1.2" is less than "1.2.1".
            String x = i < pa.length ? pa[i].replaceFirst("^0+", "") : "";
            String y = i < pb.length ? pb[i].replaceFirst("^0+", "") : "";
            // With leading zeros removed, a longer digit string is the larger number, so length is
            // compared before the lexicographic check and no numeric parsing (or overflow) is
            // needed.
            if (x.length() != y.length()) {
                return x.length() - y.length();
            }
            int c = x.compareTo(y);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Checks the cancel time stored by the update dialog's cancel button against the current
     * wall-clock time.
     */
    private boolean isMoreThanOneDayFromLastCancelUpdateFirmWare() {
        long lastCancel = HWDevicesManager.getInstance().getLastCancelUpdateFirmwareTime();
        long current = System.currentTimeMillis();
        long oneDay = 24 * 60 * 60 * 1000;
        // The check is strict: 86,400,000 ms after the cancel gives false, and one millisecond
        // more gives true.
        return (current - lastCancel > oneDay);
    }

    public boolean isDoorBellOnline() {
        if (mDeviceItem != null) {
            return mDeviceItem.getOnLineStatus() == 1;
        }
        return false;
    }

    /**
     * The name activity's result is handled in onActivityResult under REQ_CODE_SET_DOOR_BELL_NAME.
     */
    public void gotoDoorBellNameSetting() {
        Intent intent = new Intent(mActivity, HWDeviceDoorBellSettingsSetNameActivity.class);
        intent.putExtra("intent_key_device", mDeviceItem);
        mActivity.startActivityForResult(intent, REQ_CODE_SET_DOOR_BELL_NAME);
    }

    /**
     * Opens the Wi-Fi setup flow in reconfiguration mode, passing the serial number as
     * "qrCodeString" and the device code as the type.
     */
    public void gotoWifiSetting() {
        if (mDeviceItem != null) {
            Intent intent = new Intent(mActivity, HWDeviceAddSmartLinkActivity.class);
            intent.putExtra("qrCodeString", mDeviceItem.getnDevSN());
            intent.putExtra("devType", mDeviceItem.getDevCode());
            intent.putExtra("SettingWifi", true);
            // Stays empty when no status has been loaded, so the setup screen starts with no
            // prefilled network name.
            String wifiName="";
            HWDeviceSettingItem item = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
            if (item != null) {
                HWDevStatus status = item.getDevStatus();
                if (status != null) {
                    wifiName=status.appName;
                }
            }
            intent.putExtra("SettingWifiName",wifiName);
            mActivity.startActivity(intent);
        }
    }

    /**
     * Asks before removing the device; the result arrives later through DeviceManagerReceiver, not
     * through a return value.
     */
    void removeConfirmDialog(){
        HWCustomDialog.Builder builder = new HWCustomDialog.Builder(mActivity);
        builder.setTitle(R.string.hw_device_setting_camera_remove_confirm);
        builder.setContentHide(true);
        builder.setNegativeButtonTextColorRes(R.color.kt_red_color);
        // The red negative button performs the removal, on the manager's current device item, and
        // then shows the unbind progress dialog, which the receiver closes.
        builder.setNegativeButton(R.string.hw_remove_device, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HWDevicesManager.getInstance().HwsdkMngDelDev(HWDevicesManager.getInstance().currentDeviceItem());
                dialog.dismiss();
                mActivity.showUnbindDialog();
            }
        });
        // The positive button is the cancel action here and only closes the dialog.
        builder.setPositiveButton(R.string.hw_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
    /********
     * 广播
     ********/
    void devicesRegisterReceiver(){
        // Listens for the device manager's broadcast action, which carries the remove result.
        mDevicesManagerReceiver = new DeviceManagerReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yunkaiwulian.ukit.HWDeviceItemManagerBroadcast");
        mActivity.registerReceiver(mDevicesManagerReceiver, filter);
    }
    /**
     * Unregistering also stops the repeating device command started in initData; both happen only
     * when a receiver was registered.
     */
    void devicesUnregisterReceiver(){
        if(mDevicesManagerReceiver != null){
            mActivity.unregisterReceiver(mDevicesManagerReceiver);
            mHandler.removeCallbacks(runnable);
        }
    }
    /**
     * Reacts to remove outcomes only; any other broadcast type, or a missing type, is ignored.
     */
    class DeviceManagerReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            HWDevicesManager.HWDevicesManagerBroadcastType type = (HWDevicesManager.HWDevicesManagerBroadcastType) bundle.get("type");
            // The error code is read from the "id" extra, with -1 when it is absent, and shown in
            // brackets in the failure toast.
            int state = intent.getIntExtra("id", -1);
            if (type != null) {
                switch (type) {
                    case HWDeviceManagerBroadcastTypeRemove:
                        NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.cancelAll();//清除所有推送消息
                        // After a successful removal the device list is reloaded and the user is
                        // sent to the index screen.
                        HWDevicesManager.getInstance().HwsdkMngGetDevList(1);
                        mActivity.dismissUnbindDialog();//关闭progressDialog
                        mActivity.startActivity(new Intent(mActivity, HWIndexActivity.class));
                        break;
                    case HWDeviceManagerBroadcastTypeRemoveError:
                        HWUIUtils.showToast(mActivity, mActivity.getResources().getString(R.string.hw_device_settings_remove_fail) + mActivity.getResources().getString(R.string.hw_global_error_code) + "(" + state + ")");
                        mActivity.dismissUnbindDialog();
                        break;
                }
            }
        }
    }

    /**
     * Applies the new name both to the view and to mDeviceItem, so finish returns the renamed item
     * to the caller.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQ_CODE_SET_DOOR_BELL_NAME:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String name = data.getStringExtra("intent_key_door_bell_name");
                        if (mActivity != null) {
                            mActivity.setDoorBellName(name);
                        }

                        if (mDeviceItem != null) {
                            mDeviceItem.setStrChanName(name);
                        }
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns the possibly changed device item to the launching screen as RESULT_OK under
     * "intent_key_device".
     */
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("intent_key_device", mDeviceItem);
        if (mActivity != null) {
            mActivity.setResult(Activity.RESULT_OK, intent);
            mActivity.finish();
        }
    }

    /**
     * Any message it receives does one thing only: hide the status loading indicator.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            mActivity.showDevStatusLoading(false);
            super.handleMessage(msg);
        }
    }


    /**
     * Opens the more-settings page only when a configuration is cached and its resBits have both
     * 0x40 and 0x200 set; otherwise it shows the same "get data failed" toast.
     */
    public void jumMoreSetting() {
        if (mHWDevConf == null) {
            HWUIUtils.showToast(mActivity, mActivity.getResources().getString(R.string.hw_device_get_data_fail));
            return;
        }
        int resBits = mHWDevConf.resBits;
        if ((resBits & 0x40) != 0x40) {
            HWUIUtils.showToast(mActivity, mActivity.getResources().getString(R.string.hw_device_get_data_fail));
            return;
        }
        if ((resBits & 0x200) != 0x200) {
            HWUIUtils.showToast(mActivity, mActivity.getResources().getString(R.string.hw_device_get_data_fail));
            return;
        }

        // Only power frequency and volume are copied into the bean passed to the next screen.
        HWDevConfBean bean = new HWDevConfBean();
        bean.setPwrFreq(mHWDevConf.pwrFreq);
        bean.setCameraVolume(mHWDevConf.volume);

        Intent intent = new Intent();
        intent.setClass(mActivity, HWDeviceMoreSettingAcivity.class);
        intent.putExtra("moreSettingConf", bean);
        intent.putExtra("isDoorBell", true);
        startActivity(mActivity, intent);
    }

    /**
     * Returns without feedback when there is no device, no cached configuration, or no 0x200 bit
     * in resBits.
     */
    public void setMainMachineVolume(final byte volume) {
        if (mDeviceItem == null) {
            return;
        }

        if (mHWDevConf == null) {
            return;
        }

        if ((mHWDevConf.resBits & 0x200) != 0x200) {
            return;
        }

        // The cached slave volume is sent back unchanged, so only the main volume changes.
        HWAPIManeger.HwsdkDevSetDevVolume(mDeviceItem.getnDevID(), volume, mHWDevConf.slaveVolume,
                (byte) 100, (byte) 100, new HWCallBack() {
                    @Override
                    public void callback(final Object code, final Object o1) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int ret = (int) code;
                                if (ret == 0) {
                                    HWUIUtils.showToast(mActivity, R.string.hw_modification_succeed_hint);
                                    // The cache is updated only on success, so it always holds the
                                    // last value the device accepted.
                                    mHWDevConf.volume = volume;
                                } else {
                                    mActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            HWUIUtils.showToast(mActivity, R.string.hw_operation_failed);
                                            // Moves the control back to the last accepted volume;
                                            // for example, with 60 cached, a failed change to 80
                                            // shows 60 again.
                                            mActivity.setVolume(mHWDevConf.volume);
                                        }
                                    });
                                }
                            }
                        });

                    }
                });
    }

    /**
     * Shows the loading dialog and fetches the release notes when the device's reported version is
     * lower than the item's soft version; in every other case, including a missing device item, it
     * reports that no new version exists.
     */
    void checkFirmwareVersion(){
        if(mDeviceItem != null){
            if (compareVersions(HWDeviceSettingsManager.getInstance().
                    getDeviceSettingItem().getDevStatus().version, "v" + mDeviceItem.getDevSoftVersion()) < 0) {
                //有固件更新
                if(mActivity != null)
                    mActivity.showDialog();
                getNewFirmwareInfo();
                return;
            }
        }
        HWUIUtils.showToast(mActivity, R.string.hw_update_un_exist_new_version);
    }

    /**
     * Sends the account credentials, locale language and device code to get the release notes; on
     * success it opens the update confirmation, and on failure it only closes the loading dialog.
     */
    private void getNewFirmwareInfo() {
        HWAPIManeger.HwsdkMngGedDevRomInfo(
                HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(),
                mDeviceItem.getDevCode(), new HWCallBack() {
                    @Override
                    public void callback(final Object code, final Object firmwareContent) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Results that arrive after the activity has started finishing are
                                // dropped, so no dialog is attached to a closing window.
                                if (!mActivity.isFinishing()) {
                                    if ((int) code == 0) {
                                        updateFirmwareConfirmDialog(firmwareContent.toString(), "v" + mDeviceItem.getDevSoftVersion());
                                    } else {
                                        mActivity.dismissDialog();
                                    }
                                }
                            }
                        });
                    }
                });
    }

    private void updateFirmwareConfirmDialog(String mUpDateFirmwareContent, String mDeviceVersion) {
        // The loading dialog from checkFirmwareVersion is closed before the update dialog replaces
        // it.
        mActivity.dismissDialog();
        mDownLoadBuilder = new HWCustomSpecialDialog.Builder(mActivity);

        mDownLoadBuilder.setTitle(R.string.hw_update_exist_new_version);
        mDownLoadBuilder.setVersion("(" + mDeviceVersion + ")");
        mDownLoadBuilder.setMessage(mUpDateFirmwareContent);

        // The close image also finishes the whole settings activity, not just the dialog.
        mDownLoadBuilder.setCloseImg(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mActivity.finish();
            }
        });

        // OK switches the same dialog into progress mode before the command is sent, so later
        // progress events have a bar to update.
        mDownLoadBuilder.setPositiveButton(R.string.hw_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_updating), mActivity.getString(R.string.hw_update_device_update_hint));
                        updateFirmware();
                    }
                });
        // 设置取消 : 点击取消关闭弹框并记录取消时间
        mDownLoadBuilder.setNegativeButton(R.string.hw_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // This time is what isMoreThanOneDayFromLastCancelUpdateFirmWare reads to
                        // hold back the automatic prompt for a day.
                        HWDevicesManager.getInstance().setLastCancelUpdateFirmwareTime(System.currentTimeMillis());
                    }
                });

        mDownLoadBuilder.create().show();
    }


    /**
     * 固件开始升级
     */
    private void updateFirmware() {
        // Both handlers are created lazily on the calling thread, which here is the dialog's click
        // thread; updatePercentCB depends on them existing.
        if (mDeviceUpdateHandler == null) {
            mDeviceUpdateHandler = new DeviceUpdateHandler();
        }

        if(mDeviceUpdateOverTimeHandler == null){
            mDeviceUpdateOverTimeHandler = new DeviceUpdateOverTimeHandler();
        }

        // The listener is registered before the command, so early progress events are not lost.
        HWAPIManeger.setFnUpdatePercentCBListener(this);

        HWDevicesManager.getInstance().HwsdkDevUpdate(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(), new HWCallBack() {
            @Override
            public void callback(final Object code, final Object o1) {
                // The 60-second timeout starts only once the command's callback returns; a
                // non-zero code then reports the update as failed.
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                HWLogUtils.e("UPDATE_SEND_CMD回调！！！！:" + code);
                if ((int) code != 0) {
                    mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_ON_EXIST);
                }
            }
        });
    }

    /**
     * 设备升级状态返回
     *
     * @param argType     事件
     *                    0 -- 已经是最新版本
     *                    3 -- 下载进度
     *                    5 -- 设备升级进度
     *                    6 -- 升级完成
     *                    8 -- 之前已经处于升级状态
     *                    10 - 升级失败
     * @param params      进度 0-100
     */
    @Override
    public void updatePercentCB(int argType, final int params) {
        // Events may arrive on an SDK thread, so each one is posted to the handlers instead of
        // touching the dialog directly. Events 0, 3 and 5 restart the timeout; codes not listed
        // are ignored.
        switch (argType){
            case 0:
                //已经是最新版本
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_EXIST);
                break;
            case 3:
                //主动方下载进度，主动升级第一步
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                Message message = mDeviceUpdateHandler.obtainMessage();
                message.arg1 = params;
                message.what = DEVICE_UPDATE_DOWNLOAD;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            case 5:
                //被动方升级进度，也就是设备自己升级
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                Message message1 = mDeviceUpdateHandler.obtainMessage();
                message1.arg1 = params;
                message1.what = DEVICE_UPDATE_UPDATE;
                mDeviceUpdateHandler.sendMessage(message1);
                break;
            case 6:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                break;
            case 8:
                //之前已经处于升级状态
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_ON_EXIST);
                break;
            case 10:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                break;
        }
    }

    /**
     * Runs only when no progress event has restarted the timer within OUT_TIME, and shows failure
     * in the update dialog, or a toast when no dialog exists.
     */
    private class DeviceUpdateOverTimeHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            if (mDownLoadBuilder != null)
                //超时升级失败
                mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
            else
                HWUIUtils.showToast(mActivity, R.string.hw_update_un_exist_update);
        }
    }

    /**
     * Turns update messages into dialog states on the thread that created it. Download progress is
     * fixed at 50, and update progress fills the range from 50 to 99.
     */
    private class DeviceUpdateHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DEVICE_UPDATE_EXIST:
                    mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                    HWUIUtils.showToast(mActivity, R.string.hw_update_un_exist_new_version);
                    if (mDownLoadBuilder != null)
                        mDownLoadBuilder.updateSuccess(mActivity.getString(R.string.hw_update_un_exist_new_version));
                    break;
                case DEVICE_UPDATE_ON_EXIST:
                    HWUIUtils.showToast(mActivity, R.string.hw_update_un_exist_update);
                    if (mDownLoadBuilder != null)
                        //下载失败
                        mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
                    break;
                case DEVICE_UPDATE_SUCCEED:
                    // On completion the timeout is cancelled and the bar is held at 99; the
                    // success text appears 5 seconds later through DEVICE_UPDATE_SUCCEED_HINT.
                    mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);

                    mDownLoadBuilder.updateNumberSeekBar(99);
                    mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_SUCCEED_HINT, 1000 * 5);
                    if(mDeviceItem != null){
                        // The device is marked offline both here and in the manager's record for
                        // the current device.
                        mDeviceItem.setOnLineStatus(0);
                        HWDevicesManager.getInstance().setDeviceOnLineStatus(HWDevicesManager.getInstance().currentDeviceItem().getnDevID(),
                                0);
                    }
                    break;
                case DEVICE_UPDATE_DOWNLOAD:
                    mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_downloading),mActivity.getString(R.string.hw_update_device_update_hint));
                    mDownLoadBuilder.updateNumberSeekBar(50);
                    break;
                case DEVICE_UPDATE_UPDATE:
                    mDownLoadBuilder.gotoDownload(mActivity.getString(R.string.hw_update_updating), mActivity.getString(R.string.hw_update_device_update_hint));
                    int updateParms = msg.arg1;
                    // A report of 100 is capped at 99; for other values, a report of 40 becomes 40
                    // / 2 + 50 = 70.
                    if (updateParms == 100) {
                        mDownLoadBuilder.updateNumberSeekBar(99);
                    } else {
                        //升级进度接在下载进度(50)之后显示
                        mDownLoadBuilder.updateNumberSeekBar(updateParms / 2 + 50);
                    }
                    break;
                case DEVICE_UPDATE_FAIL:
                    mDownLoadBuilder.updateFail(mActivity.getResources().getString(R.string.hw_update_fail));
                    break;
                case DEVICE_UPDATE_SUCCEED_HINT:
                    if (mDownLoadBuilder != null) {
                        mDownLoadBuilder.updateSuccess(mActivity.getString(R.string.hw_update_succeed));
                    }
                    // Clears the new-version flag on the current device and broadcasts a device
                    // change so other screens refresh.
                    HWBaseDeviceItem item = HWDevicesManager.getInstance().currentDeviceItem();
                    if(item != null){
                        item.setNewVersion(false);
                        HWDevicesManager.getInstance().sendBroadcast(HWDevicesManager.HWDevicesManagerBroadcastType.HWDeviceManagerBroadcastTypeDeviceAlter);
                    }

                    break;
            }
        }
    }
}
