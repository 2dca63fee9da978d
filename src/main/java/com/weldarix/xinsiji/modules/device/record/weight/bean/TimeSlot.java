/*
 * Converts an absolute start and end time in milliseconds into seconds since midnight, clamped to
 * one day. A start before the day's midnight gives 0; an end at or past the next midnight gives
 * 86399.
 */
package com.weldarix.xinsiji.modules.device.record.weight.bean;

import com.weldarix.xinsiji.modules.device.utils.DateUtils;

/**
 * 时间片段
 */
public class TimeSlot {

    /**
     * 当前天数的凌晨0点
     */
    private long currentDayStartTimeMillis;
    /**
     * 当前天数的开始的时间片段
     */
    private long startTime;
    /**
     * 结束的时间片段
     */
    private long endTime;

    public TimeSlot(long todayStart, long startTime, long endTime) {
        this.currentDayStartTimeMillis = todayStart;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public float getStartTime() {
        // Otherwise the offset is measured from the start time's own midnight, not from
        // currentDayStartTimeMillis; for example, 02:00:30 gives 7230.0.
        if (currentDayStartTimeMillis > startTime) return 0;
        return (startTime - DateUtils.getTodayStart(startTime)) / 1000f;
    }

    public float getEndTime() {
        // An end exactly at the next midnight also clamps, so the result stays below 86400.
        if (currentDayStartTimeMillis + 24 * 60 * 60 * 1000 <= endTime)
            return 24 * 60 * 60 - 1;
        return (endTime - DateUtils.getTodayStart(endTime)) / 1000f;
    }

    @Override
    public String toString() {
        return "TimeSlot{" +
                "startTime=" + getStartTime() +
                ", endTime=" + getEndTime() +
                '}';
    }
}
