/*
 * Runs a firmware upgrade for one device from inside an activity. getNewFirmwareInfo fetches the
 * newest ROM details and shows a confirm dialog. Accepting it calls updateFirmware, which
 * registers this object as HWAPIManeger's progress and online-status listener and asks the device
 * to update. Progress codes arriving in updatePercentCB become messages on DeviceUpdateHandler; it
 * shows toasts, and on success, failure or no-update it clears both listeners.
 * DeviceUpdateOverTimeHandler runs once 60 seconds pass after the latest progress report, and
 * queryUpdateStatus reads the device's version when it comes back online to decide success or
 * failure.
 */
package com.weldarix.xinsiji.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.common.widget.dialog.HWCustomDialog;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.HWDeviceSettingsManager;
import com.weldarix.xinsiji.manager.user.HWUserManager;

/**
 * 智能设备软固件升级工具类
 */

public class HWFirmwareUpgradeUtil implements HWAPIManeger.FnUpdatePercentCBListener,
        HWAPIManeger.HwsdkDeviceOnlineStatusChangedListener {

    /**
     * Compared number by number through HWUserManager.compareVersion: "0.9" and "v0.9" sort
     * below "1.0" and count as needing a forced upgrade.
     */
    public static final String FIRMWARE_VERSION_NEED_FORCED_UPGRADE = "1.0";

    private static final int MAX_MOCK_PROGRESS = 3;
    /**
     * Milliseconds of silence allowed after a progress report before the timeout handler runs: 60
     * × 1000 = 60000.
     */
    private static final int OUT_TIME = 60 * 1000;

    /**
     * Message codes for DeviceUpdateHandler are chained from 1, so EXIST through QUERY take the
     * values 1 to 8; OVER_TIME goes to its own handler.
     */
    private static final int DEVICE_UPDATE_EXIST = 1;
    private static final int DEVICE_UPDATE_ON_EXIST = DEVICE_UPDATE_EXIST + 1;
    private static final int DEVICE_UPDATE_SUCCEED = DEVICE_UPDATE_ON_EXIST + 1;
    private static final int DEVICE_UPDATE_DOWNLOAD = DEVICE_UPDATE_SUCCEED + 1;
    /**
     * Shown for each flash-writing step (SDK result 5) the device reports.
     */
    private static final int DEVICE_UPDATE_UPDATE = DEVICE_UPDATE_DOWNLOAD + 1;
    private static final int DEVICE_UPDATE_FAIL = DEVICE_UPDATE_UPDATE + 1;
    private static final int DEVICE_UPDATE_SUCCEED_HINT = DEVICE_UPDATE_FAIL + 1;
    private static final int DEVICE_UPDATE_QUERY = DEVICE_UPDATE_SUCCEED_HINT + 1;
    private static final int DEVICE_UPDATE_OVER_TIME = 11;
    private static final int DEVICE_UPDATE_MOCK = 12;

    /**
     * The device being upgraded; isFirmwareForcedUpgradeNeeded may fill in its current version and
     * set its new-version flag.
     */
    private HWBaseDeviceItem mDeviceItem;
    private Activity mActivity;
    /**
     * Set by isFirmwareForcedUpgradeNeeded or setIsForcedUpgrade and read by the timeout handler,
     * where true turns a timeout into success.
     */
    private boolean mIsForcedUpgrade;

    /**
     * Set by updateFirmwareConfirmDialog; the timeout handler checks it to pick between its
     * success path and the no-update toast.
     */
    private HWCustomDialog.Builder mDownLoadBuilder;

    /**
     * Both handlers are created on the first updateFirmware call and reused after that;
     * updatePercentCB and queryUpdateStatus use them without null checks.
     */
    private DeviceUpdateHandler mDeviceUpdateHandler;
    private DeviceUpdateOverTimeHandler mDeviceUpdateOverTimeHandler;

    /**
     * Only the success message finishes the activity when this is true; failure and no-update
     * leave it open.
     */
    private boolean mNeedToFinishActivityAfterUpgradeSuccess;

    /**
     * Keeps the activity open after a successful upgrade.
     */
    public HWFirmwareUpgradeUtil(@NonNull Activity activity, @NonNull HWBaseDeviceItem deviceItem) {
        this(activity, deviceItem, false);
    }

    public HWFirmwareUpgradeUtil(@NonNull Activity activity, @NonNull HWBaseDeviceItem deviceItem, boolean needToFinishActivityAfterUpgradeSuccess) {
        mActivity = activity;
        mDeviceItem = deviceItem;
        mNeedToFinishActivityAfterUpgradeSuccess = needToFinishActivityAfterUpgradeSuccess;
    }

    /**
     * 设备是否需要强制升级固件
     *
     * @return true 设备需要强制升级固件，false 设备不需要强制升级固件
     */
    public boolean isFirmwareForcedUpgradeNeeded() {
        if (mDeviceItem == null) {
            return false;
        }

        // With no current version yet, the device is asked asynchronously and false is returned at
        // once. The answer only counts on a later call, after the callback has stored the version,
        // and mIsForcedUpgrade is left untouched on this path.
        if (HWStringUtils.isEmpty(mDeviceItem.getDevCurSoftVersion())) {
            HWDeviceSettingsManager.getInstance().HwsdkGetDevStatus(new HWCallBack() {
                @Override
                public void callback(Object keyid, Object output) {
                    if (output != null && output instanceof HWDevStatus) {
                        HWDevStatus devStatus = (HWDevStatus) output;

                        mDeviceItem.setDevCurSoftVersion(devStatus.version);

                        // The latest version gets a "v" prefix, the same form the device reports.
                        // A result above zero, for example "v1.2" against "v1.0", marks the device
                        // as having a new version.
                        String currentVersion = "v" + mDeviceItem.getDevSoftVersion();
                        if (HWUserManager.compareVersion(currentVersion, devStatus.version) > 0) {
                            mDeviceItem.setNewVersion(true);
                            HWDevicesManager.getInstance().notifyDeviceState();
                        }
                    }
                }
            });

            return false;
        }

        // Stored for the timeout handler. A current version of "1.2", for example, compares above
        // the threshold and gives false.
        mIsForcedUpgrade = HWUserManager.compareVersion(mDeviceItem.getDevCurSoftVersion(), HWFirmwareUpgradeUtil.FIRMWARE_VERSION_NEED_FORCED_UPGRADE) < 0;

        return mIsForcedUpgrade;
    }

    /**
     * 设备是否强制升级
     *
     * @param isForcedUpgrade 设备是否需要强制升级，true 强制升级，false 不强制升级
     */
    public void setIsForcedUpgrade(boolean isForcedUpgrade) {
        mIsForcedUpgrade = isForcedUpgrade;
    }

    /**
     * 获取智能设备软固件最新版本信息
     */
    public void getNewFirmwareInfo() {
        if (mDeviceItem == null) {
            Log.e("FWUpgrade", "getNewFirmwareInfo device is null");
            return;
        }

        // The request carries the signed-in account and password, the locale language and the
        // device code.
        HWAPIManeger.HwsdkMngGedDevRomInfo(HWUserManager.getInstance().getAccount(),
                HWUserManager.getInstance().getPassword(),
                HWStringUtils.getLocaleLanguage(),
                mDeviceItem.getDevCode(),
                new HWCallBack() {
                    @Override
                    public void callback(final Object retCode, final Object result) {
                        // runOnUiThread moves the dialog and listener work onto the activity's UI
                        // thread, whatever thread delivers the callback.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Once the activity is finishing, neither the dialog nor the
                                // listener is used. Code 0 turns the result's text into the dialog
                                // message and sends true to the listener; any other code sends
                                // false.
                                if (!mActivity.isFinishing()) {
                                    if ((int) retCode == 0) {
                                        updateFirmwareConfirmDialog(result.toString(), mDeviceItem.getDevSoftVersion());
                                        if (mOnGetDevRomInfoListener != null) {
                                            mOnGetDevRomInfoListener.onFinished(true);
                                        }
                                    } else {
                                        if (mOnGetDevRomInfoListener != null) {
                                            mOnGetDevRomInfoListener.onFinished(false);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
    }

    /**
     * Public, so callers may pass their own text and version; the builder is kept in
     * mDownLoadBuilder for the timeout handler.
     */
    public void updateFirmwareConfirmDialog(String msg, String version) {
        if (mActivity == null || mDeviceItem == null) {
            return;
        }

        mDownLoadBuilder = new HWCustomDialog.Builder(mActivity);
        mDownLoadBuilder.setTitle(mActivity.getString(R.string.hw_update_exist_new_version) + " " + version);
        mDownLoadBuilder.setMessage(msg);
        // Update starts the upgrade before dismissing the dialog; Skip only records when the user
        // declined.
        mDownLoadBuilder.setPositiveButton(R.string.hw_update_update, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                updateFirmware();
                dialog.dismiss();
            }
        });
        mDownLoadBuilder.setNegativeButton(R.string.hw_update_skip, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                HWDevicesManager.getInstance().setLastCancelUpdateFirmwareTime(System.currentTimeMillis());
            }
        });
        mDownLoadBuilder.create().show();
    }

    private void updateFirmware() {
        if (mDeviceItem == null) {
            return;
        }

        if (mDeviceUpdateHandler == null) {
            mDeviceUpdateHandler = new DeviceUpdateHandler(this);
            mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_MOCK , MAX_MOCK_PROGRESS * 1000);
        }

        if (mDeviceUpdateOverTimeHandler == null) {
            mDeviceUpdateOverTimeHandler = new DeviceUpdateOverTimeHandler(this);
        }

        // Both listeners stay registered until DeviceUpdateHandler clears them on success, failure
        // or no-update.
        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(this);
        HWAPIManeger.setFnUpdatePercentCBListener(this);

        Log.d("FWUpgrade", "do HwsdkDevUpdate");
        // The device downloads and writes the firmware; its progress arrives through
        // updatePercentCB. A refused request counts as a failed update.
        HWDevicesManager.getInstance().HwsdkDevUpdate(mDeviceItem.getnDevID(), new HWCallBack() {
            @Override
            public void callback(Object code, Object o1) {
                if ((Integer) code != 0) {
                    mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                }
            }
        });
    }

    private void queryUpdateStatus() {
        Log.d("FWUpgrade", "queryUpdateStatus");
        if (mDeviceItem != null) {
            // Runs when the device comes back online and again on each retry.
            HWAPIManeger.HwsdkDevStatus2(mDeviceItem.getnDevID(), new HWCallBack() {
                @Override
                public void callback(Object keyid, Object output) {
                    if (output != null && output instanceof HWDevStatus) {
                        HWDevStatus devStatus = (HWDevStatus) output;

                        Log.d("FWUpgrade", "devStatus version = " + devStatus.version);

                        // A device reporting the latest version ("v" + the server's version)
                        // counts as success. Any other version counts as failure.
                        if (devStatus.version.equals("v" + mDeviceItem.getDevSoftVersion())) {
                            mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                        } else {
                            mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                        }
                    } else {
                        // With no status object, the query is repeated after 1000 ms through
                        // DEVICE_UPDATE_QUERY, which DeviceUpdateHandler routes back here. No
                        // retry count is kept.
                        Log.d("FWUpgrade", "dev status error, query update status again");
                        mDeviceUpdateHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_QUERY, 1000);
                    }
                }
            });
        }
    }

    @Override
    public void onDeviceOnlineStatusChanged(int devid, int status) {
        // The version check runs only when this device reports status 1; other devices and other
        // statuses are ignored.
        if (devid == mDeviceItem.getnDevID() && status == 1) {
            queryUpdateStatus();
        }
    }

    @Override
    public void updatePercentCB(int result, int percent) {
        // SDK result codes: 0, 3 and 5 each restart the 60-second timer, 6 and 10 stop it, and 8
        // leaves it running. For example, a download report at 40% followed by 60 seconds with no
        // report makes the timeout handler run. Other codes are ignored.
        switch (result) {
            case 0:
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_EXIST);
                break;
            case 3: {
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                Message message = mDeviceUpdateHandler.obtainMessage();
                message.arg1 = percent;
                message.what = DEVICE_UPDATE_DOWNLOAD;
                mDeviceUpdateHandler.sendMessage(message);
                break;
            }
            // Flash-step messages are posted 200 ms late; download messages go out at once.
            case 5: {
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateOverTimeHandler.sendEmptyMessageDelayed(DEVICE_UPDATE_OVER_TIME, OUT_TIME);
                Message message = mDeviceUpdateHandler.obtainMessage();
                message.arg1 = percent;
                message.what = DEVICE_UPDATE_UPDATE;
                mDeviceUpdateHandler.sendMessageDelayed(message, 200);
                break;
            }
            case 6:
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                break;
            // Means no update exists; the timer is not cancelled here.
            case 8:
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_ON_EXIST);
                break;
            case 10:
                mDeviceUpdateOverTimeHandler.removeMessages(DEVICE_UPDATE_OVER_TIME);
                mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_FAIL);
                break;
            default:
                break;
        }
    }

    /**
     * Told whether the ROM info fetch succeeded; while this is null nobody is told.
     */
    private OnGetDevRomInfoListener mOnGetDevRomInfoListener;

    public void setOnGetDevRomInfoListener(OnGetDevRomInfoListener onGetDevRomInfoListener) {
        mOnGetDevRomInfoListener = onGetDevRomInfoListener;
    }

    /**
     * onFinished(true) follows a shown confirm dialog, and onFinished(false) follows a non-zero
     * result code.
     */
    public interface OnGetDevRomInfoListener {
        void onFinished(boolean hasFirmwareViewing);
    }

    private static class DeviceUpdateOverTimeHandler extends HWHandler<HWFirmwareUpgradeUtil> {

        DeviceUpdateOverTimeHandler(HWFirmwareUpgradeUtil reference) {
            super(reference);
        }

        /**
         * Runs 60 seconds after the latest report with code 0, 3 or 5. If a dialog builder exists,
         * a forced upgrade is posted as success and a non-forced one gets no action; without a
         * builder, the no-update toast is shown.
         */
        @Override
        public void handleMessage(HWFirmwareUpgradeUtil reference, Message msg) {
            if (reference != null) {
                if (reference.mDownLoadBuilder != null) {
                    if (reference.mIsForcedUpgrade) {
                        reference.mDeviceUpdateHandler.sendEmptyMessage(DEVICE_UPDATE_SUCCEED);
                    }
                } else {
                    HWUIUtils.showToast(reference.mActivity, R.string.hw_update_un_exist_update);
                }
            }
        }
    }

    /**
     * Handles the messages posted by updatePercentCB, updateFirmware, queryUpdateStatus and the
     * timeout handler.
     */
    private static class DeviceUpdateHandler extends HWHandler<HWFirmwareUpgradeUtil> {

        DeviceUpdateHandler(HWFirmwareUpgradeUtil reference) {
            super(reference);
        }

        @Override
        public void handleMessage(HWFirmwareUpgradeUtil reference, Message msg) {
            // Each message is logged through HWLogUtils.e, which follows that class's level.
            HWLogUtils.e("DeviceUpdateHandler msg.what =" + msg.what);
            if (reference != null) {
                switch (msg.what) {
                    // A start report produces nothing beyond the log line.
                    case DEVICE_UPDATE_EXIST:
                        break;
                    // ON_EXIST, SUCCEED and FAIL unregister the online and progress listeners,
                    // which ends the reconnect check.
                    case DEVICE_UPDATE_ON_EXIST:
                        HWUIUtils.showToast(reference.mActivity, R.string.hw_update_un_exist_update);
                        HWCustomDialog.Builder mDownLoadBuilder = reference.mDownLoadBuilder;
                        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
                        HWAPIManeger.setFnUpdatePercentCBListener(null);
                        break;
                    case DEVICE_UPDATE_SUCCEED:
                        Log.d("FWUpgrade", "DEVICE_UPDATE_SUCCEED");
                        HWUIUtils.showToast(reference.mActivity, R.string.hw_update_succeed);
                        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
                        HWAPIManeger.setFnUpdatePercentCBListener(null);
                        // This is the only place the activity is finished, and only when the
                        // constructor flag was true.
                        if (reference.mNeedToFinishActivityAfterUpgradeSuccess) {
                            reference.mActivity.finish();
                        }
                        break;
                    case DEVICE_UPDATE_DOWNLOAD:
                        Log.d("FWUpgrade", "file download " + msg.arg1 + "%");
                        // The toast appears only once the download reaches 100 or more.
                        if (msg.arg1 >= 100) {
                            HWUIUtils.showToast(reference.mActivity, R.string.hw_update_download_finish);
                        }
                        break;
                    case DEVICE_UPDATE_UPDATE:
                        Log.d("FWUpgrade", "do flash write " + msg.arg1 + "%");
                        // The device reports each step of writing the flash.
                        HWUIUtils.showToast(reference.mActivity, R.string.hw_update_device_update_hint);
                        break;
                    case DEVICE_UPDATE_FAIL:
                        Log.d("FWUpgrade", "DEVICE_UPDATE_FAIL");
                        HWUIUtils.showToast(reference.mActivity, R.string.hw_update_fail);
                        HWAPIManeger.setHwsdkDeviceOnlineStatusChangedListener(null);
                        HWAPIManeger.setFnUpdatePercentCBListener(null);
                        break;
                    case DEVICE_UPDATE_SUCCEED_HINT:
                        Log.d("FWUpgrade", "DEVICE_UPDATE_SUCCEED_HINT");
                        HWUIUtils.showToast(reference.mActivity, R.string.hw_update_firmware_update_succeed_hint);
                        break;
                    // Queries the device again; each query that returns no status schedules
                    // another one.
                    case DEVICE_UPDATE_QUERY:
                        reference.queryUpdateStatus();
                        break;
                    case DEVICE_UPDATE_MOCK:
                        break;
                }
            }
        }
    }
}
