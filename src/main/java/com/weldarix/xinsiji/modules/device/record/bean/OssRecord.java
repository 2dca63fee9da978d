package com.weldarix.xinsiji.modules.device.record.bean;

/**
 * One cloud recording segment from the OSS playlist: its start time in milliseconds (as the
 * segment name) and its duration in milliseconds. Sorted by start time.
 */
public class OssRecord implements Comparable<OssRecord> {
    private String name;
    private int duration;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public int compareTo(OssRecord other) {
        return Long.compare(Long.parseLong(name), Long.parseLong(other.name));
    }

    @Override
    public String toString() {
        return "OssRecord{name='" + name + "', duration=" + duration + "}";
    }
}
