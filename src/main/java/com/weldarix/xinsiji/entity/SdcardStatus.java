package com.weldarix.xinsiji.entity;

/**
 * Storage card states as a device reports them in diskStatus; the ids match the SD card events
 * of HWDevEvent.
 */
public enum SdcardStatus {
    STORAGE_STATUS_NOT_READY(0),            //存储卡未就绪
    STORAGE_STATUS_READY(1),                //存储卡就绪
    STORAGE_STATUS_ABNORMAL(2),             //存储卡异常
    STORAGE_FILE_SYSTEM_NOT_SUPPORT(3);     //不支持的文件系统

    private final int id;

    SdcardStatus(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
