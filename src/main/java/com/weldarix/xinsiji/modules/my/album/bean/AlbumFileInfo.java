package com.weldarix.xinsiji.modules.my.album.bean;

/**
 * A file found in the album folders: its path and last-modified time in ms.
 */
public class AlbumFileInfo {
    private String paths;
    private long time_stamp;

    public String getPaths() {
        return paths;
    }

    public void setPaths(String paths) {
        this.paths = paths;
    }

    public long getTime_stamp() {
        return time_stamp;
    }

    public void setTime_stamp(long time_stamp) {
        this.time_stamp = time_stamp;
    }
}
