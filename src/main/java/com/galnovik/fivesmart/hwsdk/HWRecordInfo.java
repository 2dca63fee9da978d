/*
 * Holds recording and alarm marks at several granularities as fixed-size byte arrays allocated
 * with each instance: 96 + 368 + 12 + 1440 + 1440 + 86400 + 86400 = 176,156 bytes per object.
 */
package com.galnovik.fivesmart.hwsdk;

import java.util.Arrays;

public class HWRecordInfo {
    public byte yearMark[] = new byte[8 * 12]; // 存放1～12月的录像标记

    public byte dateMark[] = new byte[46 * 8]; // 保存某月的具体哪一天有录像的日期标志

    public byte date[] = new byte[12];
    public byte minuteMark[] = new byte[24 * 60]; // 保存具体录像时间的标志

    public byte minuteMarkAlm[] = new byte[24*60]; // 保存具体出现报警的时刻标志

    /**
     * 24 * 60 * 60 = 86,400 bytes, one for each second of a day; this array and secondMarkAlm make
     * up almost all of the object's size.
     */
    public byte secondMark[] = new byte[24*60*60]; // 保存具体录像时间到秒的标志

    public byte secondMarkAlm[] = new byte[24*60*60]; // 保存具体出现报警的秒的时刻的标志

    @Override
    public String toString() {
        // Prints every byte of all seven arrays, more than 176,000 numbers, so the resulting
        // string is very long.
        return "HWRecordInfo{" +
                "yearMark=" + Arrays.toString(yearMark) +
                ", dateMark=" + Arrays.toString(dateMark) +
                ", date=" + Arrays.toString(date) +
                ", minuteMark=" + Arrays.toString(minuteMark) +
                ", minuteMarkAlm=" + Arrays.toString(minuteMarkAlm) +
                ", secondMark=" + Arrays.toString(secondMark) +
                ", secondMarkAlm=" + Arrays.toString(secondMarkAlm) +
                '}';
    }
}
