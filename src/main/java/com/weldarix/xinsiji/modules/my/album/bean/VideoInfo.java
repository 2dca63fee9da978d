/*
 * Carries a video path and its date and time text between Android components as a Parcelable. The
 * three strings are written and read in one fixed order.
 */
package com.weldarix.xinsiji.modules.my.album.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One album video handed to the player: its path and the date and time it was taken.
 */
public class VideoInfo implements Parcelable {
    private String videoPath;
    private String date;
    private String time;

    public VideoInfo() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side swaps
     * the values.
     */
    protected VideoInfo(Parcel in) {
        videoPath = in.readString();
        date = in.readString();
        time = in.readString();
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(date);
        dest.writeString(time);
    }
}
