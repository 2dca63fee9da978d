/*
 * Holds one device's settings and status in memory as a plain mutable bean: video, network, alarm
 * policy, motion, people and sound detection, cruise, light and extra status values. Setters store
 * values as given with no range checks. Most fields are package-private, so code in the same
 * package can read or write them without the accessors. HWDeviceSingleSetting.getVideoQuality is
 * one writer, filling quality from a device reply.
 */
package com.weldarix.xinsiji.manager.device.settings.model;

import com.galnovik.fivesmart.hwsdk.HWDevStatus;
import com.weldarix.xinsiji.modules.device.livevideo.tools.preview.entity.PtzPersistList;

/**
 * No constructor is declared, so every int and byte field starts at 0, booleans at false and
 * object fields at null until set.
 */
public class HWDeviceSettingItem{


    //视频制式
    int installMode;
    int fishEyeMode;
    int rotate; //视频旋转角度
    int videoCodec;//视频编码
    /**
     * Filled by getVideoQuality from a one-byte reply, so on that path it lies in -128..127; a
     * reply byte of 0x80 arrives as -128.
     */
    int quality;//视频质量
    int spkVolume; //音量调节数值
    int devLogLevel; //日志记录等级

    //网络相关属性
    String wifiName; //wifi名称
    String wifiPassword; //wifi密码
    /**
     * Start and end times are kept as strings with no parsing or ordering check, so an end before
     * the start is stored as given.
     */
    String alarmPolicyStartTime;   //报警策略 开始时间
    String alarmPolicyEndTime;         //报警策略 结束时间
    int alarmPolicyInterval;       //报警策略 间隔时间s
    /**
     * Kept as an int rather than a boolean, so any value set is stored unchanged.
     */
    int alarmPolicyAllDay;         //报警策略 全天24小时报警

    //移动侦测设置
    boolean motionDetectStatus;
    int motionSensitivity;
    /**
     * Stored by reference: setMotionDetectRegion keeps the passed object and getMotionDetectRegion
     * returns that same object, so changes made through either reference show up here.
     */
    DetectRegion motionDetectRegion;
    boolean motionDetectRegionOn;//运动侦测区域是否开启
    /**
     * An int, unlike the boolean motionDetectRegionOn, so the setter accepts any value and leaves
     * its meaning to the callers.
     */
    int motionDrawRectOn;//画框开关

    //人形侦测设置
    boolean peopleDetectStatus;
    int peopleSensitivity;
    DetectRegion peopleDetectRegion;
    boolean peopleDetectRegionOn;//人形侦测区域是否开启
    int peopleDrawRectOn;//画框开关

    //声音侦测设置
    boolean soundDetectStatus;
    int soundSensitivity;

    //自动巡航Set
    byte trackFlag;

    //开关灯
    byte ledOn;


    //附加
    HWDevStatus mDevStatus; //设备状态
    /**
     * May stay null; getPtzPersistList covers that case by handing out a fresh empty list instead.
     */
    PtzPersistList ptzPersistList; //预设位
    int diskStatus;//磁盘状态
    /**
     * Private, like nightVisionMode, so unlike the package-private fields it is reachable only
     * through isSDCardFormatted and setSDCardFormatted.
     */
    private boolean isSDCardFormatted;//是否格式化成功
    /**
     * An int flag separate from the alarmPolicyAllDay int; nothing here ties the two together.
     */
    int alarmPolicyOn;             //报警策略
    private int nightVisionMode;//夜视模式
    //摄像头状态
    boolean cameraSleep;
    byte armFlag;//是否撤防
    int senseLevel;//感应强度
    int senseValue;//感应时间间隔
    boolean isOnlyAlarmRec;//是否只在报警时录像
    boolean isAudioRec;//是否录音


    /**
     * The detection flag getters use the get prefix, while cameraSleep, isOnlyAlarmRec, isAudioRec
     * and isSDCardFormatted use the is prefix.
     */
    public boolean getMotionDetectRegionOn() {
        return motionDetectRegionOn;
    }

    public void setMotionDetectRegionOn(boolean motionDetectRegionOn) {
        this.motionDetectRegionOn = motionDetectRegionOn;
    }

    public boolean getPeopleDetectRegionOn() {
        return peopleDetectRegionOn;
    }

    public void setPeopleDetectRegionOn(boolean peopleDetectRegionOn) {
        this.peopleDetectRegionOn = peopleDetectRegionOn;
    }

    public int getPeopleDrawRectOn() {
        return peopleDrawRectOn;
    }

    public void setPeopleDrawRectOn(int peopleDrawRectOn) {
        this.peopleDrawRectOn = peopleDrawRectOn;
    }

    public int getMotionDrawRectOn() {
        return motionDrawRectOn;
    }

    public void setMotionDrawRectOn(int motionDrawRectOn) {
        this.motionDrawRectOn = motionDrawRectOn;
    }

    public int getDiskStatus() {
        return diskStatus;
    }

    public void setDiskStatus(int diskStatus) {
        this.diskStatus = diskStatus;
    }


    public int getAlarmPolicyOn() {
        return alarmPolicyOn;
    }

    public void setAlarmPolicyOn(int alarmPolicyOn) {
        this.alarmPolicyOn = alarmPolicyOn;
    }

    public int getAlarmPolicyInterval() {
        return alarmPolicyInterval;
    }

    public void setAlarmPolicyInterval(int alarmPolicyInterval) {
        this.alarmPolicyInterval = alarmPolicyInterval;
    }

    public int getAlarmPolicyAllDay() {
        return alarmPolicyAllDay;
    }

    public void setAlarmPolicyAllDay(int alarmPolicyAllDay) {
        this.alarmPolicyAllDay = alarmPolicyAllDay;
    }

    public String getAlarmPolicyStartTime() {
        return alarmPolicyStartTime;
    }

    public void setAlarmPolicyStartTime(String alarmPolicyStartTime) {
        this.alarmPolicyStartTime = alarmPolicyStartTime;
    }

    public String getAlarmPolicyEndTime() {
        return alarmPolicyEndTime;
    }

    public void setAlarmPolicyEndTime(String alarmPolicyEndTime) {
        this.alarmPolicyEndTime = alarmPolicyEndTime;
    }

    public int getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(int videoCodec) {
        this.videoCodec = videoCodec;
    }

    public DetectRegion getMotionDetectRegion() {
        return motionDetectRegion;
    }

    public void setMotionDetectRegion(DetectRegion motionDetectRegion) {
        this.motionDetectRegion = motionDetectRegion;
    }

    public DetectRegion getPeopleDetectRegion() {
        return peopleDetectRegion;
    }

    public void setPeopleDetectRegion(DetectRegion peopleDetectRegion) {
        this.peopleDetectRegion = peopleDetectRegion;
    }

    public int getDevLogLevel() {
        return devLogLevel;
    }

    public void setDevLogLevel(int devLogLevel) {
        this.devLogLevel = devLogLevel;
    }

    public byte getLedOn() {
        return ledOn;
    }

    public void setLedOn(byte ledOn) {
        this.ledOn = ledOn;
    }

    public boolean getSoundDetectStatus() {
        return soundDetectStatus;
    }

    public void setSoundDetectStatus(boolean soundDetectStatus) {
        this.soundDetectStatus = soundDetectStatus;
    }

    public int getSoundSensitivity() {
        return soundSensitivity;
    }

    public void setSoundSensitivity(int soundSensitivity) {
        this.soundSensitivity = soundSensitivity;
    }

    public boolean getPeopleDetectStatus() {
        return peopleDetectStatus;
    }

    public void setPeopleDetectStatus(boolean peopleDetectStatus) {
        this.peopleDetectStatus = peopleDetectStatus;
    }

    public int getPeopleSensitivity() {
        return peopleSensitivity;
    }

    public void setPeopleSensitivity(int peopleSensitivity) {
        this.peopleSensitivity = peopleSensitivity;
    }

    public boolean getMotionDetectStatus() {
        return motionDetectStatus;
    }

    public void setMotionDetectStatus(boolean motionDetectStatus) {
        this.motionDetectStatus = motionDetectStatus;
    }

    public int getMotionSensitivity() {
        return motionSensitivity;
    }

    public void setMotionSensitivity(int motionSensitivity) {
        this.motionSensitivity = motionSensitivity;
    }

    public boolean isCameraSleep() {
        return cameraSleep;
    }

    public void setCameraSleep(boolean cameraSleep) {
        this.cameraSleep = cameraSleep;
    }

    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getSpkVolume() {
        return spkVolume;
    }

    public void setSpkVolume(int spkVolume) {
        this.spkVolume = spkVolume;
    }

    public int getNightVisionMode() {
        return nightVisionMode;
    }

    public void setNightVisionMode(int nightVisionMode) {
        this.nightVisionMode = nightVisionMode;
    }

    public byte getTrackFlag() {
        return trackFlag;
    }

    public void setTrackFlag(byte trackFlag) {
        this.trackFlag = trackFlag;
    }

    /**
     * Keeps the given HWDevStatus reference as is; getDevStatus returns the same object.
     */
    public void setDevStatus(HWDevStatus mDevStatus) {
        this.mDevStatus = mDevStatus;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public void setWifiPassword(String wifiPassword) {
        this.wifiPassword = wifiPassword;
    }

    public byte getArmFlag() {
        return armFlag;
    }

    public void setArmFlag(byte armFlag) {
        this.armFlag = armFlag;
    }

    public void setSenseLevel(int senseLevel) {
        this.senseLevel = senseLevel;
    }

    public int getSenseValue() {
        return senseValue;
    }

    public void setSenseValue(int senseValue) {
        this.senseValue = senseValue;
    }

    public void setOnlyAlarmRec(boolean onlyAlarmRec) {
        isOnlyAlarmRec = onlyAlarmRec;
    }

    public void setAudioRec(boolean audioRec) {
        isAudioRec = audioRec;
    }

    public HWDevStatus getDevStatus() {
        return mDevStatus;
    }

    public String getWifiName() {
        return wifiName;
    }

    public String getWifiPassword() {
        return wifiPassword;
    }

    public int getSenseLevel() {
        return senseLevel;
    }

    public boolean isOnlyAlarmRec() {
        return isOnlyAlarmRec;
    }

    public boolean isAudioRec() {
        return isAudioRec;
    }

    public int getInstallMode() {
        return installMode;
    }

    public void setInstallMode(int installMode) {
        this.installMode = installMode;
    }

    public int getFishEyeMode() {
        return fishEyeMode;
    }

    public void setFishEyeMode(int fishEyeMode) {
        this.fishEyeMode = fishEyeMode;
    }

    public boolean isSDCardFormatted() {
        return isSDCardFormatted;
    }

    public void setSDCardFormatted(boolean SDCardFormatted) {
        isSDCardFormatted = SDCardFormatted;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    /**
     * When no list has been set, each call returns a new empty PtzPersistList without storing it.
     * Presets added to that returned list are lost on the next call unless the list is passed to
     * setPtzPersistList.
     */
    public PtzPersistList getPtzPersistList() {
        if (ptzPersistList == null) {
            return new PtzPersistList();
        }
        return ptzPersistList;
    }

    /**
     * Accepts null, which sends getPtzPersistList back to returning fresh empty lists.
     */
    public void setPtzPersistList(PtzPersistList ptzPersistList) {
        this.ptzPersistList = ptzPersistList;
    }
}
