package com.weldarix.xinsiji.modules.device.doorbell.bean;

/**
 * One ring tone offered in the doorbell rings dialog.
 */
public class HWDoorBellRingBean {
    private String name;

    public String getName() {
        return name;
    }
}
