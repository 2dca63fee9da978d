/*
 * Describes a timed power-on and power-off schedule: a feature switch, start and shutdown times as
 * strings, and a repeat value. The Builder offers bean getters and setters plus chainable setters
 * over the same four fields. The private constructor copies all four into the instance.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevSwitchScheduleInfo {

    private DevSwitchScheduleInfo(Builder builder) {
        this.on = builder.on;
        this.startTime = builder.startTime;
        this.shutdownTime = builder.shutdownTime;
        this.repeat = builder.repeat;
    }
    public static final class Builder {
        /**
         设备定时开关机功能开关
         */
        private Integer on;

        /**
         设备开机时间点
         */
        private String startTime;

        /**
         设备关机时间点
         */
        private String shutdownTime;

        /**
         重复设置
         */
        private Integer repeat;

        public Integer getOn() {
            return on;
        }

        public void setOn(Integer on) {
            this.on = on;
        }

        /**
         * startTime and shutdownTime are plain strings that are neither parsed nor checked here,
         * so any text, null included, is stored as given.
         */
        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getShutdownTime() {
            return shutdownTime;
        }

        public void setShutdownTime(String shutdownTime) {
            this.shutdownTime = shutdownTime;
        }

        /**
         * repeat is an Integer whose meaning is not defined in this code; it is stored and printed
         * unchanged.
         */
        public Integer getRepeat() {
            return repeat;
        }

        public void setRepeat(Integer repeat) {
            this.repeat = repeat;
        }

        /**
         * Chainable form, e.g. new Builder().on(1).startTime(s).shutdownTime(t).repeat(r), each
         * call returning the same builder.
         */
        public Builder on(Integer on) {
            this.on = on;
            return this;
        }

        public Builder startTime(String startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder shutdownTime(String shutdownTime) {
            this.shutdownTime = shutdownTime;
            return this;
        }

        public Builder repeat(Integer repeat) {
            this.repeat = repeat;
            return this;
        }

        @Override
        public String toString() {
            // The two times are shown in single quotes, so an unset one prints as 'null'; on and
            // repeat print bare.
            return "Builder{" +
                    "on=" + on +
                    ", startTime='" + startTime + '\'' +
                    ", shutdownTime='" + shutdownTime + '\'' +
                    ", repeat=" + repeat +
                    '}';
        }
    }


    private Integer on;
    private String startTime;
    private String shutdownTime;
    private Integer repeat;
}
