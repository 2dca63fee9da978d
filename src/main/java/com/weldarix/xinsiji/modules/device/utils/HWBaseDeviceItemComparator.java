/*
 * Compares two map entries by their values only, ignoring the keys: lower getnDevID first, then
 * lower getnChannal, and 0 when both match. Using < instead of subtraction avoids overflow on
 * far-apart ids. An entry with a null value throws NullPointerException.
 */
package com.weldarix.xinsiji.modules.device.utils;

import com.weldarix.xinsiji.manager.device.model.HWCamareDeviceItem;

import java.util.Comparator;
import java.util.Map;

/**
 * Orders devices by the order they were added (device index), then by channel.
 */
public class HWBaseDeviceItemComparator implements Comparator<Map.Entry<String, HWCamareDeviceItem>> {

    @Override
    public int compare(Map.Entry<String, HWCamareDeviceItem> o1, Map.Entry<String, HWCamareDeviceItem> o2) {
        HWCamareDeviceItem item1 = o1.getValue();
        HWCamareDeviceItem item2 = o2.getValue();
        if (item1.getnDevID() != item2.getnDevID()) {
            return item1.getnDevID() < item2.getnDevID() ? -1 : 1;
        }
        if (item1.getnChannal() != item2.getnChannal()) {
            return item1.getnChannal() < item2.getnChannal() ? -1 : 1;
        }
        return 0;
    }
}
