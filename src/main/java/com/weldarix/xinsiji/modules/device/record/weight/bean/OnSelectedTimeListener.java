package com.weldarix.xinsiji.modules.device.record.weight.bean;

/**
 * Reports the selected range while dragging, with start and end in seconds.
 */
public interface OnSelectedTimeListener {
    /**
     * 选中的时间
     *
     * @param start 时间戳/s
     * @param end   时间戳/s
     */
    void onDragging(long start, long end);

    /**
     * 滑动到最小值（精确到秒）
     */
    void onMinTime();

    /**
     * 滑动到最大值（精确到秒）
     */
    void onMaxTime();
}
