package com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity;

/**
 * A preset position saved in the app: the device's preset index as id, a name and a snapshot.
 * Stored as JSON; two entries with the same id are the same preset.
 */
public class HWPresetPosition {

    private int id;
    private String name;
    private String picturePath;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof HWPresetPosition && ((HWPresetPosition) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
