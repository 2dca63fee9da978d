/*
 * Describes one detection alarm: an effect flag, an on flag, a sensitivity, a zone switch, a
 * monitored-zone builder and an arming-time policy builder. Everything is set on the nested
 * Builder, which offers both get/set pairs and chained setters that return the same Builder. The
 * private constructor copies all six fields. The zone and policy values are stored as their own
 * Builders, so one DevAlarmInfo.Builder carries the whole tree of settings for one alarm type.
 * DevAlarmsSet holds six of these Builders.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevAlarmInfo {

    private Integer isEffect;      /* 事件有效标志 */
    private Integer on;
    private Integer sensitivity;        /* 灵敏度 */
    private Integer zoneOn;         /* 自定义监控区功能开关 */
    /**
     * Stored as the other type's Builder rather than a built object, and the setters store the
     * caller's reference, so later changes made on that Builder show up here.
     */
    private DevZoneInfo.Builder zoneInfo;     /* 摄像头监控区域 */

    private AlarmPolicy.Builder alarmPolicy;    /* 布防时间 */

    private DevAlarmInfo(Builder builder) {
        isEffect = builder.isEffect;
        on = builder.on;
        sensitivity = builder.sensitivity;
        zoneOn = builder.zoneOn;
        zoneInfo = builder.zoneInfo;
        alarmPolicy = builder.alarmPolicy;
    }

    public static final class Builder {
        private Integer isEffect;
        private Integer on;
        private Integer sensitivity;
        private Integer zoneOn;
        private DevZoneInfo.Builder zoneInfo;
        private AlarmPolicy.Builder alarmPolicy;

        public Integer getIsEffect() {
            return isEffect;
        }

        public void setIsEffect(Integer isEffect) {
            this.isEffect = isEffect;
        }

        public Integer getOn() {
            return on;
        }

        public void setOn(Integer on) {
            this.on = on;
        }

        public Integer getSensitivity() {
            return sensitivity;
        }

        public void setSensitivity(Integer sensitivity) {
            this.sensitivity = sensitivity;
        }

        public Integer getZoneOn() {
            return zoneOn;
        }

        public void setZoneOn(Integer zoneOn) {
            this.zoneOn = zoneOn;
        }

        public DevZoneInfo.Builder getZoneInfo() {
            return zoneInfo;
        }

        public void setZoneInfo(DevZoneInfo.Builder zoneInfo) {
            this.zoneInfo = zoneInfo;
        }

        public AlarmPolicy.Builder getAlarmPolicy() {
            return alarmPolicy;
        }

        public void setAlarmPolicy(AlarmPolicy.Builder alarmPolicy) {
            this.alarmPolicy = alarmPolicy;
        }

        /**
         * This is the chained form of setAlarmPolicy. Unlike the int-taking setters in
         * AlarmPolicy.Builder, the chained setters here take Integer, so passing null clears a
         * field.
         */
        public Builder alarmPolicy(AlarmPolicy.Builder val) {
            alarmPolicy = val;
            return this;
        }

        public Builder isEffect(Integer val) {
            isEffect = val;
            return this;
        }

        public Builder on(Integer val) {
            on = val;
            return this;
        }

        public Builder sensitivity(Integer val) {
            sensitivity = val;
            return this;
        }

        public Builder zoneOn(Integer val) {
            zoneOn = val;
            return this;
        }

        public Builder zoneInfo(DevZoneInfo.Builder val) {
            zoneInfo = val;
            return this;
        }

        /**
         * Prints five of the six fields. alarmPolicy is not part of the text, so printed output of
         * this Builder shows no arming-time settings.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "isEffect=" + isEffect +
                    ", on=" + on +
                    ", sensitivity=" + sensitivity +
                    ", zoneOn=" + zoneOn +
                    ", zoneInfo=" + zoneInfo +
                    '}';
        }
    }
}
