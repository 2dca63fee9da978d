/*
 * Builds the localized description of an alarm message from its input type and alarm type. Camera
 * inputs (type 1) map each alarm code to a fixed string and fall back to a generic sensing string.
 * NVR inputs (type 4) look up the device by channel and index in HWDevicesManager and put its name
 * and serial into storage and battery messages. Any other input type, or an NVR code that matches
 * nothing, gives the empty string.
 */
package com.weldarix.xinsiji.modules.message.utils;

import android.content.Context;

import com.weldarix.xinsiji.R;
import com.weldarix.xinsiji.manager.device.HWDevicesManager;
import com.weldarix.xinsiji.manager.device.model.HWBaseDeviceItem;
import com.weldarix.xinsiji.manager.message.model.HWMessageAlertorInfoItem;

public class KtMessageUtils {


    /**
     * The two-argument form passes isNotNvr as false, so NVR alarms are described too.
     */
    public static String getAlarmStr(Context context, HWMessageAlertorInfoItem item) {
        return getAlarmStr(context, item, false);
    }

    /**
     * When isNotNvr is true, NVR items return "" at once, before any device lookup.
     */
    public static String getAlarmStr(Context context, HWMessageAlertorInfoItem item, boolean isNotNvr) {
        String alarmType = "";

        switch (item.getAlmInputType()) {
            case 1:// 摄像头

                // Codes 101 and 201 share one string.
                if (item.getAlmType() == 101
                        || item.getAlmType() == 201) {
                    alarmType = context.getString(R.string.kt_people_move);
                } else if (item.getAlmType() == 206) {
                    alarmType = context.getString(R.string.hw_device_stolen_alarm);
                } else if (item.getAlmType() == 205) {
                    alarmType = context.getString(R.string.hw_device_one_key_call);
                } else if (item.getAlmType() == 203) {
                    alarmType = context.getString(R.string.hw_device_dbell_visiting_tip_text);
                } else if (item.getAlmType() == 102) {
                    alarmType = context.getString(R.string.hw_message_type_videolost);
                } else if (item.getAlmType() == 103) {
                    alarmType = context.getString(R.string.hw_message_type_videocover);
                } else if (item.getAlmType() == 104) {
                    alarmType = context.getString(R.string.hw_message_type_behavior);
                } else if (item.getAlmType() == 105) {
                    alarmType = context.getString(R.string.hw_message_type_swiping_card);
                } else {
                    alarmType = context.getString(R.string.hw_message_sense_check);
                }
                break;
            case 4:// nvr
                if (isNotNvr) {
                    return alarmType;
                }
                // The lookup can return null; the name and serial then stay "" and the messages
                // are formatted with empty placeholders.
                HWBaseDeviceItem device = HWDevicesManager.getInstance().getDeviceByChannelAndId(item.getChannal(),
                        item.getDeviceIndex());

                String deviceName = "";
                if (device != null)
                    deviceName = device.getStrChanName();
                String deviceSN = "";
                if (device != null)
                    deviceSN = device.getnDevSN();
                if (item.getAlmType() == 401) {
                    alarmType = context.getString(R.string.hw_message_sense_check);
                } else if (item.getAlmType() == 402 || item.getAlmType() == 403) {
                    // The disc message, filled with name and serial, is built first. It is
                    // replaced by the SD message, with the name only, when the device is unknown
                    // or has at most one channel. For example, code 402 on a device with
                    // nChanCount 4 keeps the disc text, while nChanCount 1 gets the SD text.
                    alarmType = context.getResources().getString(R.string.hw_message_type_system_disc_error_android,
                            deviceName, deviceSN);
                    if (device == null || device.getnChanCount() <= 1) {
                        alarmType = context.getString(R.string.hw_message_type_system_sd_error_android, deviceName);
                    }
                } else if (item.getAlmType() == 404) {
                    alarmType = context.getResources().getString(R.string.hw_message_type_system_no_disc_android, deviceName, deviceSN);
                    if (device == null || device.getnChanCount() <= 1) {
                        alarmType = context.getString(R.string.hw_message_type_system_no_sd_android, deviceName);
                    }
                } else if (item.getAlmType() == 405) {
                    alarmType = context.getResources().getString(R.string.hw_message_type_system_disc_load_error_android, deviceName, deviceSN);
                    if (device == null || device.getnChanCount() <= 1) {
                        alarmType = context.getString(R.string.hw_message_type_system_sd_load_error_android, deviceName);
                    }
                } else if (item.getAlmType() == 406 || item.getAlmType() == 408) {
                    alarmType = context.getResources().getString(R.string.hw_message_type_system_disc_need_format_android, deviceName, deviceSN);
                    if (device == null || device.getnChanCount() <= 1) {
                        alarmType = context.getString(R.string.hw_message_type_system_sd_need_format_android, deviceName);
                    }
                } else if (item.getAlmType() == 407) {
                    alarmType = context.getResources().getString(R.string.hw_message_type_system_disc_removed_android, deviceName, deviceSN);
                    if (device == null || device.getnChanCount() <= 1) {
                        alarmType = context.getString(R.string.hw_message_type_system_sd_removed_android, deviceName);
                    }
                } else if (item.getAlmType() == 409) {
                    // Code 409 uses the name only, whatever the channel count; NVR codes not
                    // listed here leave the result "".
                    alarmType = context.getString(R.string.hw_message_type_system_battery_low_android, deviceName);
                }
                break;
        }
        return alarmType;
    }


}
