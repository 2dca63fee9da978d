package com.dou361.ijkplayer.bean;

/**
 * Stand-in for dou361 ijkplayer's VideoijkBean: one playable source.
 */
public class VideoijkBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
