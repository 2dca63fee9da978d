package com.weldarix.xinsiji.modules.device.record.weight.bean;

/**
 * Callbacks from the time ruler for dragging the bar, going past either end, and reaching the zoom
 * limits.
 */
public interface OnBarMoveListener {
    /**
     * 拖动进度条完成
     *
     * @param touchUpTime 时间戳
     */
    void onBarMoveFinish(long touchUpTime);

    /**
     * 拖动进度条过程中
     *
     * @param time 时间戳s
     */
    void onBarMoving(long time);

    /**
     * 拖动进度条
     */
    void onDragBar(boolean startDrag,long time);

    /**
     * 拖动进度条超出右边最大值
     */
    void onMoveExceedEndTime();

    /**
     * 拖动进度条超出左边最小值
     */
    void onMoveExceedStartTime();

    /**
     * 刻度尺已放大至最大
     */
    void onMaxScale();

    /**
     * 刻度尺已缩小至最小
     */
    void onMinScale();
}
