/*
 * Describes one recorded file and its JPEG image by name and path, with a size and three flags for
 * list state; every field starts as null, 0 or false.
 */
package com.galnovik.fivesmart.hwsdk;

public class HWRecordFileInfo {
    public String fileName = null;
    public String filePath = null;

    public String jpegFileName = null;
    public String jpegFilePath = null;

    public int fileSize = 0;

    /**
     * isShowSelect and isSelect are separate flags, and nothing here ties one to the other or to
     * isDown.
     */
    public boolean isShowSelect = false;
    public boolean isSelect = false;

    public boolean isDown = false;

    @Override
    public String toString() {
        return "HWRecordFileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", jpegFileName='" + jpegFileName + '\'' +
                ", jpegFilePath='" + jpegFilePath + '\'' +
                ", fileSize=" + fileSize +
                ", isShowSelect=" + isShowSelect +
                ", isSelect=" + isSelect +
                ", isDown=" + isDown +
                '}';
    }
}
