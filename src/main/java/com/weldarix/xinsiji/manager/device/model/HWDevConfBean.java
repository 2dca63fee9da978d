/*
 * A Serializable holder for one device's configuration: camera and secondary microphone volumes as
 * bytes, and the mains power frequency as an int defaulting to 0.
 */
package com.weldarix.xinsiji.manager.device.model;

import java.io.Serializable;

public class HWDevConfBean implements Serializable {

    private byte cameraVolume; //摄像机音量
    private byte slaveVolume; //次麦音量
    /**
     * Public, so callers can read or write it directly as well as through its accessors.
     */
    public int pwrFreq = 0;//工频

    public byte getCameraVolume() {
        return cameraVolume;
    }

    public void setCameraVolume(byte cameraVolume) {
        this.cameraVolume = cameraVolume;
    }

    public byte getSlaveVolume() {
        return slaveVolume;
    }

    public void setSlaveVolume(byte slaveVolume) {
        this.slaveVolume = slaveVolume;
    }

    public int getPwrFreq() {
        return pwrFreq;
    }

    public void setPwrFreq(int pwrFreq) {
        this.pwrFreq = pwrFreq;
    }
}
