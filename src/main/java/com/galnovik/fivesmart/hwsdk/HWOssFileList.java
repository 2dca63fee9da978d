/*
 * Groups the object entries for one device and resource path; the HWOssFileInfo array is null
 * until filled, and toString prints each entry through its own toString, or prints null.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWOssFileList {
    public String type;
    public String devId;
    public String resourcePath;
    public HWOssFileInfo[] mHWOssFileList = null;

    @Override
    public String toString() {
        return "HWOssFileList{" +
                "type='" + type + '\'' +
                ", devId='" + devId + '\'' +
                ", resourcePath='" + resourcePath + '\'' +
                ", mHWOssFileList=" + Arrays.toString(mHWOssFileList) +
                '}';
    }
}
