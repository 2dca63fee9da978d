package com.weldarix.xinsiji.modules.cloud.widget;

/**
 * One cloud video file: the date folder it belongs to (yyyy-MM-dd) and its object name.
 */
public class HWCloudVideoInfo {
    private final String data;
    private final String name;

    public HWCloudVideoInfo(String data, String name) {
        this.data = data;
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public String getName() {
        return name;
    }
}
