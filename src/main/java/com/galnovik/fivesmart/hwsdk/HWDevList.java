/*
 * Holds one array of devices and one array of groups; both start null, and toString then prints
 * 'null' for each.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

/**
 * 视频设备列表
 */
public class HWDevList {
    public HWDevInfo[]         mHWDevInfoList  =  null;           //视频设备信息
    /**
     * A separate array from the device list; cameras refer to groups by nGroupIndex, and nothing
     * here checks those links.
     */
    public HWGroupInfo[]       mHWGroupInfoList=  null;           //设备组信息

    @Override
    public String toString() {
        return "HWDevList{" +
                "mHWDevInfoList=" + Arrays.toString(mHWDevInfoList) +
                ", mHWGroupInfoList=" + Arrays.toString(mHWGroupInfoList) +
                '}';
    }
}
