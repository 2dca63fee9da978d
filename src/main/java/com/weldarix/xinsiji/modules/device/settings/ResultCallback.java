package com.weldarix.xinsiji.modules.device.settings;

/**
 * 结果回调
 */
public interface ResultCallback {
    /**
     * 回调结果
     * @param oldData 操作之前的数据备份
     * @param success 操作结果
     * @param newData 需要返回的信息
     */
    void onResult(Object oldData, boolean success, Object newData);
}
