/*
 * Extends the base device item with connection endpoints, login details and camera settings. Its
 * only logic is the motion sense level, which is kept within 1–5. setSenseLevel both stores the
 * level in the field and persists it through HWCacheUtil under a key built from a constant, "_"
 * and the device index. getCacheSenseLevel reads that stored value back, while getSenseLevel
 * returns only the in-memory field. Because the key uses getnDevID(), the device index must be set
 * before either call, or the default index 0 is used.
 */
package com.weldarix.xinsiji.manager.device.model;

import com.weldarix.xinsiji.utils.HWAppUtils;
import com.weldarix.xinsiji.utils.HWCacheUtil;

/**
 * Describe: 监控设备子类
 */
public class HWCamareDeviceItem extends HWBaseDeviceItem {
    //设备配置信息
    private final String DEVICE_SENSE_LEVEL = "DEVICE_SENSE_LEVEL";

    //设备信息
    private String strType = ""; /* 设备类型 */
    private String strAuth = ""; /* 认证标识 */

    //局域网
    private String strLocalIP = ""; /* 局域网IP */
    private int nLocalPort = 0; /* 局域网登陆的端口 */

    //公网
    private String strNetIP = ""; /* 公网IP */
    private int nNetPort = 0; /* 公网登陆的端口 */

    //登陆信息
    private String strLogin = ""; /* 设备登陆名 */
    /**
     * Has a setter only, and toString prints a fixed mask instead of its value.
     */
    private String strPwd = ""; /* 设备密码 */

    //Nat
    private String strNat = ""; /* nat类型 */
    private String strP2p = ""; /* p2p服务器IP */
    private int nP2pPort = 0; /* p2p服务器端口 */

    //网络
    private String strTss = ""; /* 转发服务器IP */
    private int nTssPort = 0; /* 转发服务器端口 */
    private String strAlms = ""; /* 报警服务器IP */
    private int nAlmsPort = 0; /* 报警服务器端口 */

    /**
     * Stored as an int, not a boolean; its values are copied as given.
     */
    private int ptz = 0; /* 是否支持云台 */
    /**
     * Printed raw by HWDeviceHelper's doorbell printer.
     */
    private int isDisplay; /* 设备是否显示 */
    private boolean channelStatus; /* 通道状态 */
    private boolean corridorMode; /* 走廊模式 */
    /**
     * Defaults to 1. The setter keeps it within 1–5, but nothing reloads it from the cache; use
     * getCacheSenseLevel for the stored value.
     */
    private int senseLevel = 1; /* 等级（1~5） */
    private boolean armFlag; /* 撤/撒防状态 */
    /**
     * Stored as a byte, so only values from -128 to 127 fit.
     */
    private byte nightLightFlag; //夜灯状态
    private byte instructionLightFlag; //指示灯状态


    public String getStrP2p() {
        return strP2p;
    }

    public int getnP2pPort() {
        return nP2pPort;
    }

    public String getStrTss() {
        return strTss;
    }

    public int getnTssPort() {
        return nTssPort;
    }

    public byte getNightLightFlag() {
        return nightLightFlag;
    }

    public void setNightLightFlag(byte nightLightFlag) {
        this.nightLightFlag = nightLightFlag;
    }

    public byte getInstructionLightFlag() {
        return instructionLightFlag;
    }

    public void setInstructionLightFlag(byte instructionLightFlag) {
        this.instructionLightFlag = instructionLightFlag;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setStrAuth(String strAuth) {
        this.strAuth = strAuth;
    }

    public void setStrLocalIP(String strLocalIP) {
        this.strLocalIP = strLocalIP;
    }

    public String getStrLocalIP() {
        return strLocalIP;
    }

    public void setnLocalPort(int nLocalPort) {
        this.nLocalPort = nLocalPort;
    }

    public void setStrNetIP(String strNetIP) {
        this.strNetIP = strNetIP;
    }

    public void setnNetPort(int nNetPort) {
        this.nNetPort = nNetPort;
    }

    public void setStrLogin(String strLogin) {
        this.strLogin = strLogin;
    }

    public void setStrPwd(String strPwd) {
        this.strPwd = strPwd;
    }

    public void setStrNat(String strNat) {
        this.strNat = strNat;
    }

    public void setStrP2p(String strP2p) {
        this.strP2p = strP2p;
    }

    public void setnP2pPort(int nP2pPort) {
        this.nP2pPort = nP2pPort;
    }

    public void setStrTss(String strTss) {
        this.strTss = strTss;
    }

    public void setnTssPort(int nTssPort) {
        this.nTssPort = nTssPort;
    }

    public void setStrAlms(String strAlms) {
        this.strAlms = strAlms;
    }

    public void setnAlmsPort(int nAlmsPort) {
        this.nAlmsPort = nAlmsPort;
    }

    /**
     * Out-of-range input falls back to 1, not the nearest bound: 7 gives 1, 0 gives 1, 6 gives 1,
     * and 3 stays 3.
     */
    public void setSenseLevel(int senseLevel) {
        this.senseLevel = senseLevel;
        if (this.senseLevel > 5 || this.senseLevel < 1) {
            this.senseLevel = 1;
        }
        // Each call writes to storage. For device index 12 the key is "DEVICE_SENSE_LEVEL_12".
        // HWAppUtils.getContext() must return a usable context when this runs.
        HWCacheUtil.putInt(HWAppUtils.getContext(), DEVICE_SENSE_LEVEL + "_" + this.getnDevID(), this.senseLevel);
    }

    public void setArmFlag(boolean armFlag) {
        this.armFlag = armFlag;
    }

    public void setCorridorMode(boolean corridorMode) {
        this.corridorMode = corridorMode;
    }

    public boolean getChannelStatus() {
        return channelStatus;
    }

    public int getPtz() {
        return ptz;
    }

    public void setPtz(int ptz) {
        this.ptz = ptz;
    }

    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    public void setChannelStatus(boolean channelStatus) {
        this.channelStatus = channelStatus;
    }

    public int getSenseLevel() {
        return senseLevel;
    }

    public int getCacheSenseLevel() {
        // Returns 1 when nothing is stored under this device's key.
        int senseLevel = HWCacheUtil.getInt(HWAppUtils.getContext(), DEVICE_SENSE_LEVEL + "_" + this.getnDevID(), 1);
        // The stored value is clamped again, so a value written out of range by other code still
        // reads as 1.
        if (senseLevel > 5 || senseLevel < 1) {
            senseLevel = 1;
        }
        return senseLevel;
    }

    public boolean getArmFlag() {
        return armFlag;
    }

    public boolean isCorridorMode() {
        return corridorMode;
    }

    /**
     * Prints only this subclass's fields, plus the key-prefix constant, and never calls the base
     * toString. The device index, codes and status are left out, and the password is masked.
     */
    @Override
    public String toString() {
        return "HWCamareDeviceItem{" +
                "DEVICE_SENSE_LEVEL='" + DEVICE_SENSE_LEVEL + '\'' +
                ", strType='" + strType + '\'' +
                ", strAuth='" + strAuth + '\'' +
                ", strLocalIP='" + strLocalIP + '\'' +
                ", nLocalPort=" + nLocalPort +
                ", strNetIP='" + strNetIP + '\'' +
                ", nNetPort=" + nNetPort +
                ", strLogin='" + strLogin + '\'' +
                ", strPwd='***'" +
                ", strNat='" + strNat + '\'' +
                ", strP2p='" + strP2p + '\'' +
                ", nP2pPort=" + nP2pPort +
                ", strTss='" + strTss + '\'' +
                ", nTssPort=" + nTssPort +
                ", strAlms='" + strAlms + '\'' +
                ", nAlmsPort=" + nAlmsPort +
                ", ptz=" + ptz +
                ", isDisplay=" + isDisplay +
                ", channelStatus=" + channelStatus +
                ", corridorMode=" + corridorMode +
                ", senseLevel=" + senseLevel +
                ", armFlag=" + armFlag +
                ", nightLightFlag=" + nightLightFlag +
                ", instructionLightFlag=" + instructionLightFlag +
                '}';
    }
}
