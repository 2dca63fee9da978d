/*
 * Describes one stored object by a key string, an object name and a creation time, all null until
 * set; toString prints each field as given.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWOssFileInfo {
    public String aesKey;
    public String objectName;
    public String createTime;

    @Override
    public String toString() {
        return "HWOssFileInfo{" +
                "aesKey='" + aesKey + '\'' +
                ", objectName='" + objectName + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
