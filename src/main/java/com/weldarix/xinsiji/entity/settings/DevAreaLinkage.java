/*
 * Carries the responses an area alarm triggers: speech playback (switch, volume, repeat count,
 * URL), light flashing (switch, mode, duration) and a buzzer (switch, duration). Unlike its
 * neighbours, it is a plain mutable bean with the implicit public no-argument constructor and one
 * get/set pair per field. DevAlarmInfoArea stores an instance of it directly.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevAreaLinkage {
    /**
     * The fields have no access modifier, so code in this package can read and write them directly
     * without going through the setters.
     */
    Integer speechOn;            /* 语音播放开关 */
    Integer speechVolume;        /* 播放音量 */
    Integer speechRepeat;        /* 播放次数 */
    String speechUrl;            /* 语音播报url */
    Integer lightOn;               /* 灯光闪烁开关 */
    Integer lightMode;             /* 灯光闪烁模式 */
    Integer lightDuration;         /* 灯光闪烁时间 */
    Integer buzzerOn;              /* 蜂鸣器开关 */
    Integer buzzerDuration;        /* 蜂鸣器时长 */

    /**
     * Getters return the stored wrapper as is. A value never set comes back null, and unboxing it
     * into an int throws NullPointerException.
     */
    public Integer getSpeechOn() {
        return speechOn;
    }

    public void setSpeechOn(Integer speechOn) {
        this.speechOn = speechOn;
    }

    public Integer getSpeechVolume() {
        return speechVolume;
    }

    public void setSpeechVolume(Integer speechVolume) {
        this.speechVolume = speechVolume;
    }

    public Integer getSpeechRepeat() {
        return speechRepeat;
    }

    public void setSpeechRepeat(Integer speechRepeat) {
        this.speechRepeat = speechRepeat;
    }

    public String getSpeechUrl() {
        return speechUrl;
    }

    public void setSpeechUrl(String speechUrl) {
        this.speechUrl = speechUrl;
    }

    public Integer getLightOn() {
        return lightOn;
    }

    public void setLightOn(Integer lightOn) {
        this.lightOn = lightOn;
    }

    public Integer getLightMode() {
        return lightMode;
    }

    public void setLightMode(Integer lightMode) {
        this.lightMode = lightMode;
    }

    public Integer getLightDuration() {
        return lightDuration;
    }

    public void setLightDuration(Integer lightDuration) {
        this.lightDuration = lightDuration;
    }

    public Integer getBuzzerOn() {
        return buzzerOn;
    }

    public void setBuzzerOn(Integer buzzerOn) {
        this.buzzerOn = buzzerOn;
    }

    public Integer getBuzzerDuration() {
        return buzzerDuration;
    }

    public void setBuzzerDuration(Integer buzzerDuration) {
        this.buzzerDuration = buzzerDuration;
    }
}
