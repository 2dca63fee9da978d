/*
 * Plain holder of one sensor linked to a device: its group, device index, channel, source, display
 * flag, names and channel type, with no logic beyond toString.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * 设备关联传感器信息属性
 */
public class HWDevKsensorAttr {
    public int      nGroupIndex     = 0;               //当前传感器所属组ID
    public int      nDevIndex       = 0;               //当前设备索引
    public int      nChannal        = 0;               //传感器通道号
    public int      nAddFrom        = 0;               //添加位置0-本地1-P2P扫描2-RT扫描
    public int      isDisplay       = 0;               //1表示在显示，0表示未在显示
    public String   strChanName     = "";              //传感器名称
    public String   sharedFrom      = "";              //从哪里分享过来
    public int      nChanType       = 0;               //通道类型

    /**
     * Prints all eight fields in declaration order, with strings in single quotes, for logging.
     */
    @Override
    public String toString() {
        return "HWDevKsensorAttr{" +
                "nGroupIndex=" + nGroupIndex +
                ", nDevIndex=" + nDevIndex +
                ", nChannal=" + nChannal +
                ", nAddFrom=" + nAddFrom +
                ", isDisplay=" + isDisplay +
                ", strChanName='" + strChanName + '\'' +
                ", sharedFrom='" + sharedFrom + '\'' +
                ", nChanType=" + nChanType +
                '}';
    }
}
