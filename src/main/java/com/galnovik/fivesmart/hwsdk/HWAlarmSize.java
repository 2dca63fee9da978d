/*
 * Holds the alarm count for one date, device and channel, together with an optional HWAlarmInfo
 * for that alarm.
 */
package com.galnovik.fivesmart.hwsdk;

/**
 * pro 报警信息尺寸
 */
public class HWAlarmSize {
    /**
     * Stored as an int, so its eight digits have to be split with division and modulo rather than
     * parsed as text.
     */
    public int          nDate        = 0;               //报警所在日期，格式YYYYMMDD
    public int          nDevIndex    = 0;               //报警所在设备索引
    public int          nChanType    = 0;               //报警所在通道类别
    public int          nChannal     = 0;               //报警所在通道号
    public int          nAlmSize     = 0;               //相应日期的报警总数量
    /**
     * Stays null unless a caller fills it; toString then prints 'null', and otherwise prints the
     * nested HWAlarmInfo text.
     */
    public HWAlarmInfo  mHWAlarmInfo =  null;           //报警详细信息

    @Override
    public String toString() {
        return "HWAlarmSize{" +
                "nDate=" + nDate +
                ", nDevIndex=" + nDevIndex +
                ", nChanType=" + nChanType +
                ", nChannal=" + nChannal +
                ", nAlmSize=" + nAlmSize +
                ", mHWAlarmInfo=" + mHWAlarmInfo +
                '}';
    }
}
