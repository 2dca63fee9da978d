/*
 * Holds an alarm arming-time policy: an on flag, a trigger interval, an all-day flag, and a start
 * and end time kept as text. Values are collected on the nested Builder, either by chained calls
 * that each return the same Builder or by get/set pairs. The private constructor copies the five
 * Builder fields across one to one. Other settings types in this package keep the Builder itself
 * as their field.
 */
package com.weldarix.xinsiji.entity.settings;

public class AlarmPolicy {
    /**
     * All five fields are wrapper types, so each can be null, and a field never set on the Builder
     * arrives here as null.
     */
    private Integer on;      /* 布防时间开关 */
    private Integer interval;    /* 触发的时间间隔 */
    private Integer allDay;  /* 24小时开关 */
    private String startTime; /* 开始时间 */
    private String endTime;   /* 结束时间 */

    private AlarmPolicy(Builder builder) {
        on = builder.on;
        interval = builder.interval;
        allDay = builder.allDay;
        startTime = builder.startTime;
        endTime = builder.endTime;
    }

    public static final class Builder {
        private Integer on;
        private Integer interval;
        private Integer allDay;
        private String startTime;
        private String endTime;

        /**
         * The chained setters for on, interval and allDay take int, so they cannot put null back.
         * Use setOn and the other Integer setters to clear a field.
         */
        public Builder on(int val) {
            on = val;
            return this;
        }

        public Builder interval(int val) {
            interval = val;
            return this;
        }

        public Builder allDay(int val) {
            allDay = val;
            return this;
        }

        public Builder startTime(String val) {
            startTime = val;
            return this;
        }

        public Builder endTime(String val) {
            endTime = val;
            return this;
        }

        public Integer getOn() {
            return on;
        }

        public void setOn(Integer on) {
            this.on = on;
        }

        public Integer getInterval() {
            return interval;
        }

        public void setInterval(Integer interval) {
            this.interval = interval;
        }

        public Integer getAllDay() {
            return allDay;
        }

        public void setAllDay(Integer allDay) {
            this.allDay = allDay;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
