package com.weldarix.xinsiji.modules.device.settings;

/**
 * 设置回调
 */
public interface SettingCallback {
    /**
     * 操作完毕
     * @param oldValue 当前值
     * @param success 操作结果 成功或失败
     */
    void onDone(Object oldValue, boolean success);
}
