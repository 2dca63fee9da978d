/*
 * Describes one on-screen text overlay: a switch, the text, a font size, a position and a colour.
 * Its Builder offers only chainable setters and no getters. The private constructor copies all
 * five values, keeping the position and colour builders by reference.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevOsdInfo {
    private DevOsdInfo(Builder builder) {
        this.on = builder.on;
        this.text = builder.text;
        this.osdFontSize = builder.osdFontSize;
        this.osdPos = builder.osdPos;
        this.osdColor = builder.osdColor;
    }

    public static final class Builder {
        /**
         osd开关
         */
        private Integer on;

        /**
         文本OSD
         */
        private String text;

        /**
         osd字体大小
         */
        private DevOsdFontSize osdFontSize;

        /**
         OSD坐标
         */
        private DevOsdPos.Builder osdPos;

        /**
         OSD颜色
         */
        private DevOsdColor.Builder osdColor;

        /**
         * Each method writes one field and returns the builder, so calls chain as new
         * Builder().on(1).text(label).osdPos(pos).
         */
        public Builder on(Integer on) {
            this.on = on;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder osdFontSize(DevOsdFontSize osdFontSize) {
            this.osdFontSize = osdFontSize;
            return this;
        }

        public Builder osdPos(DevOsdPos.Builder osdPos) {
            this.osdPos = osdPos;
            return this;
        }

        public Builder osdColor(DevOsdColor.Builder osdColor) {
            this.osdColor = osdColor;
            return this;
        }

        @Override
        public String toString() {
            // text is quoted with single quotes; osdPos and osdColor print through their own
            // builders' toString.
            return "Builder{" +
                    "on=" + on +
                    ", text='" + text + '\'' +
                    ", osdFontSize=" + osdFontSize +
                    ", osdPos=" + osdPos +
                    ", osdColor=" + osdColor +
                    '}';
        }
    }

    private Integer on;
    private String text;
    private DevOsdFontSize osdFontSize;
    private DevOsdPos.Builder osdPos;
    private DevOsdColor.Builder osdColor;
}
