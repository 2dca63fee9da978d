package com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity;

/**
 * One preset position the device reports, parsed from its JSON list.
 */
public class PtzPersist {

    private int index;

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "PtzPersist{" +
                "index=" + index +
                '}';
    }
}
