/*
 * Describes the alarm settings of one defence area: effect and on flags, a sensitivity, an area
 * schedule builder, a linkage object for speech, light and buzzer responses, and a zone builder.
 * The nested Builder offers only chained setters, each storing its argument and returning the same
 * Builder, and it has no getters. The private constructor copies all six fields.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevAlarmInfoArea {

    private Integer isEffect;      /* 事件有效标志 */
    private Integer on;
    private Integer sensitivity;        /* 灵敏度 */
    private DevSwitchScheduleInfo.Builder areaScheduleInfo;   /* 防区布撤防事件 */
    /**
     * Unlike the two neighbouring fields, this holds a DevAreaLinkage instance itself, not a
     * Builder. The setter stores the caller's object, so later changes to that object show up
     * here.
     */
    private DevAreaLinkage areaLinkage; /* 防区事件联动 */
    private DevZoneInfo.Builder zoneInfo;     /* 报警区域 */

    private DevAlarmInfoArea(Builder builder) {
        isEffect = builder.isEffect;
        on = builder.on;
        sensitivity = builder.sensitivity;
        areaScheduleInfo = builder.areaScheduleInfo;
        areaLinkage = builder.areaLinkage;
        zoneInfo = builder.zoneInfo;
    }

    public static final class Builder {
        private Integer isEffect;
        private Integer on;
        private Integer sensitivity;
        private DevSwitchScheduleInfo.Builder areaScheduleInfo;
        private DevAreaLinkage areaLinkage;
        private DevZoneInfo.Builder zoneInfo;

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

        public Builder areaScheduleInfo(DevSwitchScheduleInfo.Builder val) {
            areaScheduleInfo = val;
            return this;
        }

        public Builder areaLinkage(DevAreaLinkage val) {
            areaLinkage = val;
            return this;
        }

        public Builder zoneInfo(DevZoneInfo.Builder val) {
            zoneInfo = val;
            return this;
        }

        /**
         * Lists all six fields. areaLinkage is printed through Object's default toString, since
         * DevAreaLinkage does not override it, so it shows a class name and hash rather than its
         * values.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "isEffect=" + isEffect +
                    ", on=" + on +
                    ", sensitivity=" + sensitivity +
                    ", areaScheduleInfo=" + areaScheduleInfo +
                    ", areaLinkage=" + areaLinkage +
                    ", zoneInfo=" + zoneInfo +
                    '}';
        }
    }
}
