/*
 * Reads the current camera's video quality through the device API and records it in the settings
 * item that HWDeviceSettingsManager holds. getInstance lazily creates one shared instance.
 * getVideoQuality first fetches the settings item, asking the manager to reset it if it is
 * missing. It then sends a get-quality command and, when the reply succeeds with exactly one byte,
 * stores that byte and passes it on to the caller.
 */
package com.weldarix.xinsiji.manager.device.settings;

import com.weldarix.xinsiji.entity.DevControl;
import com.weldarix.xinsiji.entity.TransProtocol;
import com.weldarix.xinsiji.manager.api.HWAPIManeger;
import com.weldarix.xinsiji.manager.api.HWCallBack;
import com.weldarix.xinsiji.manager.api.HWCallBackEx;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;
import com.weldarix.xinsiji.manager.device.settings.model.HWDeviceSettingItem;

public class HWDeviceSingleSetting {
    HWDeviceSettingItem mDeviceSettingItem;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile HWDeviceSingleSetting mInstance;

    private HWDeviceSingleSetting() {
    }

    public static HWDeviceSingleSetting getInstance() {
        if (mInstance == null) {
            // The lock taken is the HWDeviceSettingsManager class object, not this class, so
            // creation contends with any code that also synchronizes on that class.
            synchronized (HWDeviceSettingsManager.class) {
                if (mInstance == null) {
                    mInstance = new HWDeviceSingleSetting();
                }
            }
        }
        return mInstance;
    }

    public void getVideoQuality(HWCallBack callBack) {
        this.mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        if (this.mDeviceSettingItem == null) {
            HWDeviceSettingsManager.getInstance().resetDeviceSettingItem();
            this.mDeviceSettingItem = HWDeviceSettingsManager.getInstance().getDeviceSettingItem();
        }
        // Captured in a final local so the asynchronous reply updates the item fetched now, even
        // if a later call reassigns the field before the reply arrives.
        final HWDeviceSettingItem settingItem = this.mDeviceSettingItem;
        // The cast throws ClassCastException if the current device item is not an
        // HWCamareDeviceItem.
        HWCamareDeviceItem deviceItem = (HWCamareDeviceItem) HWDevicesManager.getInstance().currentDeviceItem();
        if (deviceItem == null) {
            HWDevicesManager.getInstance().currentDeviceItem();
            // With no current device, the caller's callback is never invoked.
            return;
        }
        HWAPIManeger.HwsdkDevUtFromClientToDev4(deviceItem.getnDevID(), DevControl.APP_GET_DEV_VIDEO_QUALITY, null, new HWCallBackEx() {
            @Override
            public void callback(int code, int subCode, Object obj) {
                // A nonzero code or subCode, a null reply, or data of other than one byte ends
                // here silently, and neither the item nor the caller's callback is touched.
                if (code == 0 && subCode == 0) {
                    if (obj != null) {
                        TransProtocol transProtocol = (TransProtocol) obj;
                        byte[] data = transProtocol.getData();
                        // the device answers with a single quality byte
                        if (data != null && data.length == 1) {
                            // The byte is sign-extended into the int field, so a reply byte of
                            // 0xFF is stored and reported as -1.
                            settingItem.setQuality(data[0]);
                            if (callBack != null) {
                                callBack.callback(code, transProtocol.getData()[0]);
                            }
                        }
                    }
                }
            }
        });

    }



}
