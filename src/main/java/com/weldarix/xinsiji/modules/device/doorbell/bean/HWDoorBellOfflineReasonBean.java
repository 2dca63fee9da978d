package com.weldarix.xinsiji.modules.device.doorbell.bean;

/**
 * One numbered reason in the doorbell offline help list: its number, text and picture.
 */
public class HWDoorBellOfflineReasonBean {
    private int id;
    private String title;
    private int picRes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPicRes() {
        return picRes;
    }

    public void setPicRes(int picRes) {
        this.picRes = picRes;
    }
}
