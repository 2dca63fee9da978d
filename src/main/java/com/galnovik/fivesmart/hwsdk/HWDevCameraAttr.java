/*
 * Attributes of one video channel on a device: its group, device index, channel number, origin,
 * PTZ support, display state, name, sharer and channel type.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备摄像头信息属性
 */
public class HWDevCameraAttr {
    public int      nGroupIndex     = 0;               //当前通道所属组ID
    public int      nDevIndex       = 0;               //当前设备索引
    /**
     * Together with nDevIndex this picks out one channel; the same pair also appears on
     * HWAlarmInfo and HWAlarmSize.
     */
    public int      nChannal        = 0;               //视频通道所对应的IPC设备系统号
    /**
     * Only the codes 0, 1 and 2 are described; nothing here checks the value, so other numbers
     * pass through unchanged.
     */
    public int      nAddFrom        = 0;               //设备添加位置0-本地1-P2P扫描2-RT扫描
    public int      ptz             = 0;               //ptz，可动性IPC
    /**
     * An int flag, not a boolean, so tests compare it with 1 rather than relying on truthiness.
     */
    public int      isDisplay       = 0;               //1表示在显示，0表示未在显示
    public String   strChanName     = "";              //通道名称
    public String   sharedFrom      = "";              //从哪里分享过来
    /**
     * Defaults to 0, which matches neither described type until a caller sets it.
     */
    public int      nChanType       = 0;               //通道类型，1：表示摄像机，2：表示IPC

    @Override
    public String toString() {
        return "HWDevCameraAttr{" +
                "nGroupIndex=" + nGroupIndex +
                ", nDevIndex=" + nDevIndex +
                ", nChannal=" + nChannal +
                ", nAddFrom=" + nAddFrom +
                ", ptz=" + ptz +
                ", isDisplay=" + isDisplay +
                ", strChanName='" + strChanName + '\'' +
                ", sharedFrom='" + sharedFrom + '\'' +
                ", nChanType=" + nChanType +
                '}';
    }
}
