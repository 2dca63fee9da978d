/*
 * A Serializable, mutable bean holding one device channel's identity, grouping, version, status
 * and playback fields. It has only plain accessors with no validation. Every String field starts
 * as "" except firmwareUpgradeContent, which starts as null. HWCamareDeviceItem extends it, and
 * HWDeviceHelper reads its getters to build log lines.
 */
package com.weldarix.xinsiji.manager.device.model;

import java.io.Serializable;

/**
 * Describe: 基础设备类
 */
public class HWBaseDeviceItem implements Serializable {
    /**
     * Also forms the suffix of the subclass's per-device sense-level cache key, so it should be
     * set before that level is stored.
     */
    private int nDevID = 0; /* 设备索引 */
    private String nDevSN = ""; /* 设备序列号 */
    private String strName = ""; /* 设备名称 */
    /**
     * Printed as the channel number by HWDeviceHelper.
     */
    private int nChannal = 0; /* 设备通道 */
    private String strChanName = ""; /* 通道名称 */
    private int chnType = 0; /* 通道类型 */
    private int nGroupIndex = 0; /* 分组索引 */
    private String groupName = ""; /* 组名称 */
    private int nAddFrom = 0; /* 设备来源 */
    private String sharedFrom = ""; /* 分享者账号 */
    private int nChanCount = 0; /* 通道个数 */
    /**
     * HWDeviceHelper's doorbell printer calls startsWith on this value, so a null set here makes
     * that printer throw.
     */
    private String devCode = ""; /* 设备编码 */
    private String devSoftVersion = ""; /* 设备软件版本 */
    private String devCurSoftVersion = ""; // 设备在线时当前的版本
    /**
     * Has no initializer, so it reads as null until set, unlike the other String fields.
     */
    private String firmwareUpgradeContent;
    private String devHardware = ""; /* 设备型号 */
    /**
     * HWDeviceHelper treats 1 as online and any other value, including the default 0, as offline.
     */
    private int onLineStatus; /* 设备是否在线, 1-在线 */
    /**
     * HWDeviceHelper treats 1 as sleeping; the default is 0.
     */
    private int enSleepStatus; /* 设备休眠状态, 1-休眠 */
    private boolean isOpenState = false; /* 是否打开取流成功 */
    private boolean isNewVersion = false; // 是否是最新的版本
    private String previewPath = "";
    private boolean isBeforePlay = false;
    /**
     * Starts at -1 rather than 0 and keeps that value until setPlayContext is called.
     */
    private long playContext = -1;

    public void setnDevID(int nDevID) {
        this.nDevID = nDevID;
    }

    public void setnDevSN(String nDevSN) {
        this.nDevSN = nDevSN;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public void setnChannal(int nChannal) {
        this.nChannal = nChannal;
    }

    public void setStrChanName(String strChanName) {
        this.strChanName = strChanName;
    }

    public void setChnType(int chnType) {
        this.chnType = chnType;
    }

    public void setnGroupIndex(int nGroupIndex) {
        this.nGroupIndex = nGroupIndex;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setnAddFrom(int nAddFrom) {
        this.nAddFrom = nAddFrom;
    }

    public void setSharedFrom(String sharedFrom) {
        this.sharedFrom = sharedFrom;
    }

    public void setnChanCount(int nChanCount) {
        this.nChanCount = nChanCount;
    }

    public void setDevCode(String devCode) {
        this.devCode = devCode;
    }

    public void setDevSoftVersion(String devSoftVersion) {
        this.devSoftVersion = devSoftVersion;
    }

    public void setDevHardware(String devHardware) {
        this.devHardware = devHardware;
    }

    public void setOnLineStatus(int onLineStatus) {
        this.onLineStatus = onLineStatus;
    }

    public void setEnSleepStatus(int enSleepStatus) {
        this.enSleepStatus = enSleepStatus;
    }

    public void setIsOpenState(boolean isOpenState) {
        this.isOpenState = isOpenState;
    }

    /**
     * Writes isNewVersion; the getter is isNewVersion().
     */
    public void setNewVersion(boolean newVersion) {
        isNewVersion = newVersion;
    }

    public void setPreviewPath(String previewPath) {
        this.previewPath = previewPath;
    }

    public void setBeforePlay(boolean beforePlay) {
        isBeforePlay = beforePlay;
    }

    public void setPlayContext(long playContext) {
        this.playContext = playContext;
    }

    public int getnDevID() {
        return nDevID;
    }

    public String getnDevSN() {
        return nDevSN;
    }

    public int getnChannal() {
        return nChannal;
    }

    public String getStrChanName() {
        return strChanName;
    }

    public int getChnType() {
        return chnType;
    }

    public int getnGroupIndex() {
        return nGroupIndex;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getnAddFrom() {
        return nAddFrom;
    }

    public String getSharedFrom() {
        return sharedFrom;
    }

    public int getnChanCount() {
        return nChanCount;
    }

    public String getDevCode() {
        return devCode;
    }

    public String getDevSoftVersion() {
        return devSoftVersion;
    }

    public int getOnLineStatus() {
        return onLineStatus;
    }

    public int getEnSleepStatus() {
        return enSleepStatus;
    }

    public boolean isOpenState() {
        return isOpenState;
    }

    public boolean isNewVersion() {
        return isNewVersion;
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public boolean isBeforePlay() {
        return isBeforePlay;
    }

    public long getPlayContext() {
        return playContext;
    }

    public String getDevCurSoftVersion() {
        return devCurSoftVersion;
    }

    public void setDevCurSoftVersion(String devCurSoftVersion) {
        this.devCurSoftVersion = devCurSoftVersion;
    }

    public String getFirmwareUpgradeContent() {
        return firmwareUpgradeContent;
    }

    public void setFirmwareUpgradeContent(String firmwareUpgradeContent) {
        this.firmwareUpgradeContent = firmwareUpgradeContent;
    }

    /**
     * Lists most fields but leaves out firmwareUpgradeContent and enSleepStatus. The subclass
     * overrides this without calling it, so camera items never print these base fields.
     */
    @Override
    public String toString() {
        return "HWBaseDeviceItem{" +
                "nDevID=" + nDevID +
                ", nDevSN='" + nDevSN + '\'' +
                ", strName='" + strName + '\'' +
                ", nChannal=" + nChannal +
                ", strChanName='" + strChanName + '\'' +
                ", chnType=" + chnType +
                ", nGroupIndex=" + nGroupIndex +
                ", groupName='" + groupName + '\'' +
                ", nAddFrom=" + nAddFrom +
                ", sharedFrom='" + sharedFrom + '\'' +
                ", nChanCount=" + nChanCount +
                ", devCode='" + devCode + '\'' +
                ", devSoftVersion='" + devSoftVersion + '\'' +
                ", devCurSoftVersion='" + devCurSoftVersion + '\'' +
                ", devHardware='" + devHardware + '\'' +
                ", onLineStatus=" + onLineStatus +
                ", isOpenState=" + isOpenState +
                ", isNewVersion=" + isNewVersion +
                ", previewPath='" + previewPath + '\'' +
                ", isBeforePlay=" + isBeforePlay +
                ", playContext=" + playContext +
                '}';
    }
}
