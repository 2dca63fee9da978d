package com.weldarix.xinsiji.modules.device.record.weight.bean;

/**
 * 刻度尺刻度模式
 */
public class ScaleMode {
    /**
     * 一个刻度为一秒
     */
    public static final int KEY_MINUTE = 1;
    /**
     * 一个刻度为一分钟
     */
    public static final int KEY_HOUSE = 2;
}
