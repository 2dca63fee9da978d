/*
 * Plain holder of device information. Each field has a getter and setter that read or write it
 * directly, with no checks, conversion or derived values. toString prints every field in
 * declaration order. Numeric fields are boxed Integer, so an unset one stays null rather than 0.
 * Fields have package access, so other classes in this package can also read and write them
 * without the accessors.
 */
package com.weldarix.xinsiji.entity;

public class DeviceStatus {
    String devModel;            //设备类型
    String devId;               //设备id
    String devType;             //设备硬件类型
    String version;             //设备软件版本
    /**
     * Every Integer field starts out null; assigning its getter result to an int unboxes it and
     * throws NullPointerException when the field was never set.
     */
    Integer vch;                //视频通道数
    Integer ach;                //音频通道数
    Integer kin;                //硬件输入接口数
    Integer kout;               //硬件输出接口数
    String vencStandard;        //视频编码标准
    /**
     * The getter and setter names follow this spelling, so callers must use getAencStardard and
     * setAencStardard.
     */
    String aencStardard;        //音频编码标准
    String allResolution;       //视频支持的分辨率
    Integer diskStatus;         //存储设备状态
    Integer diskNum;            //接入硬盘数
    /**
     * No unit or range is applied here; whatever value the setter receives is stored unchanged,
     * null included.
     */
    Integer totalSize;
    Integer freeSize;
    String wiredMacAddr;        //有线网络MAC
    String wiredIpAddr;         //有线网络地址
    String wifiMacAddr;         //WIFI网络MAC
    String wifiIpAddr;          //WIFI网络地址
    Integer wiredInUse;         //当前使用的有线网络
    /**
     * No comment in this class says what this holds, and nothing here gives it a meaning or a
     * range.
     */
    Integer status;
    Integer wifiInUse;          //当前使用WIFI状态
    String dns1;
    String dns2;
    Integer devSleep;

    /**
     * Each getter returns the stored value as is, which may be null if no setter ran.
     */
    public String getDevModel() {
        return devModel;
    }

    /**
     * Each setter stores its argument without checking it, so null and empty strings are kept
     * unchanged.
     */
    public void setDevModel(String devModel) {
        this.devModel = devModel;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the boxed value, so callers that need an int must check for null first.
     */
    public Integer getVch() {
        return vch;
    }

    public void setVch(Integer vch) {
        this.vch = vch;
    }

    public Integer getAch() {
        return ach;
    }

    public void setAch(Integer ach) {
        this.ach = ach;
    }

    public Integer getKin() {
        return kin;
    }

    public void setKin(Integer kin) {
        this.kin = kin;
    }

    public Integer getKout() {
        return kout;
    }

    public void setKout(Integer kout) {
        this.kout = kout;
    }

    public String getVencStandard() {
        return vencStandard;
    }

    public void setVencStandard(String vencStandard) {
        this.vencStandard = vencStandard;
    }

    public String getAencStardard() {
        return aencStardard;
    }

    public void setAencStardard(String aencStardard) {
        this.aencStardard = aencStardard;
    }

    public String getAllResolution() {
        return allResolution;
    }

    public void setAllResolution(String allResolution) {
        this.allResolution = allResolution;
    }

    public Integer getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(Integer diskStatus) {
        this.diskStatus = diskStatus;
    }

    public Integer getDiskNum() {
        return diskNum;
    }

    public void setDiskNum(Integer diskNum) {
        this.diskNum = diskNum;
    }

    public Integer getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(Integer totalSize) {
        this.totalSize = totalSize;
    }

    public Integer getFreeSize() {
        return freeSize;
    }

    public void setFreeSize(Integer freeSize) {
        this.freeSize = freeSize;
    }

    public String getWiredMacAddr() {
        return wiredMacAddr;
    }

    public void setWiredMacAddr(String wiredMacAddr) {
        this.wiredMacAddr = wiredMacAddr;
    }

    public String getWiredIpAddr() {
        return wiredIpAddr;
    }

    public void setWiredIpAddr(String wiredIpAddr) {
        this.wiredIpAddr = wiredIpAddr;
    }

    public String getWifiMacAddr() {
        return wifiMacAddr;
    }

    public void setWifiMacAddr(String wifiMacAddr) {
        this.wifiMacAddr = wifiMacAddr;
    }

    public String getWifiIpAddr() {
        return wifiIpAddr;
    }

    public void setWifiIpAddr(String wifiIpAddr) {
        this.wifiIpAddr = wifiIpAddr;
    }

    public Integer getWiredInUse() {
        return wiredInUse;
    }

    public void setWiredInUse(Integer wiredInUse) {
        this.wiredInUse = wiredInUse;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getWifiInUse() {
        return wifiInUse;
    }

    public void setWifiInUse(Integer wifiInUse) {
        this.wifiInUse = wifiInUse;
    }

    public String getDns1() {
        return dns1;
    }

    public void setDns1(String dns1) {
        this.dns1 = dns1;
    }

    public String getDns2() {
        return dns2;
    }

    public void setDns2(String dns2) {
        this.dns2 = dns2;
    }

    public Integer getDevSleep() {
        return devSleep;
    }

    public void setDevSleep(Integer devSleep) {
        this.devSleep = devSleep;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes and numbers are printed bare; a null field
        // prints as null, so a null string shows as 'null', the same as the text "null".
        return "DeviceStatus{" +
                "devModel='" + devModel + '\'' +
                ", devId='" + devId + '\'' +
                ", devType='" + devType + '\'' +
                ", version='" + version + '\'' +
                ", vch=" + vch +
                ", ach=" + ach +
                ", kin=" + kin +
                ", kout=" + kout +
                ", vencStandard='" + vencStandard + '\'' +
                ", aencStardard='" + aencStardard + '\'' +
                ", allResolution='" + allResolution + '\'' +
                ", diskStatus=" + diskStatus +
                ", diskNum=" + diskNum +
                ", totalSize=" + totalSize +
                ", freeSize=" + freeSize +
                ", wiredMacAddr='" + wiredMacAddr + '\'' +
                ", wiredIpAddr='" + wiredIpAddr + '\'' +
                ", wifiMacAddr='" + wifiMacAddr + '\'' +
                ", wifiIpAddr='" + wifiIpAddr + '\'' +
                ", wiredInUse=" + wiredInUse +
                ", status=" + status +
                ", wifiInUse=" + wifiInUse +
                ", dns1='" + dns1 + '\'' +
                ", dns2='" + dns2 + '\'' +
                ", devSleep=" + devSleep +
                '}';
    }
}
