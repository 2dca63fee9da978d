package com.weldarix.xinsiji.entity;

/**
 * Commands sent to a device over the transparent channel. The id is the 8-bit cmd field of
 * HdrContent, so it must stay below 256.
 */
public enum DevControl {
    APP_GET_DEV_CONFIG(1),              //获取设备配置
    APP_SET_DEV_CONFIG(2),              //设置设备配置
    APP_GET_DEV_STATUS(3),              //获取设备状态
    APP_GET_DEV_VIDEO_QUALITY(4),       //获取视频清晰度
    APP_GET_DEV_PTZ_PERSIST_LIST(5),    //获取预置位列表
    APP_GET_DEV_LOG(6),                 //获取设备日志地址
    APP_SET_DEV_UNBIND(7);              //解绑设备

    private final int id;

    DevControl(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
