package com.weldarix.xinsiji.manager.device.model;

import java.io.Serializable;

/**
 * A device group. id 0 is the default group and -1 the app's own "all devices" group; number
 * orders the groups. Used as a map key by identity, since its name can change while in the map.
 */
public class HWDeviceTeamItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private int id;
    private int number;
    private String name;
    private boolean isOpenState = false; /* 是否为当前打开的分组 */

    public HWDeviceTeamItem(int id, int number, String name) {
        this.id = id;
        this.number = number;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public void setIsOpenState(boolean isOpenState) {
        this.isOpenState = isOpenState;
    }

    @Override
    public String toString() {
        return "HWDeviceTeamItem{" +
                "id=" + id +
                ", number=" + number +
                ", name='" + name + '\'' +
                ", isOpenState=" + isOpenState +
                '}';
    }
}
