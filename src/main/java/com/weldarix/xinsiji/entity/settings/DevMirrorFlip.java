/*
 * Describes image mirror and flip settings through a Builder holding a switch, horizontal and
 * vertical flip values and a rotation angle, each a nullable Integer. DevChannelInfo.Builder keeps
 * one of these builders as its flipInfo, so these fields end up nested inside a channel's
 * settings.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevMirrorFlip {

    /**
     * The constructor is private, so instances come only from a filled-in Builder inside this
     * class.
     */
    private DevMirrorFlip(Builder builder) {
        this.on = builder.on;
        this.horFlip = builder.horFlip;
        this.verFlip = builder.verFlip;
    }

    public static final class Builder {

        /**
         开关
         */
        private Integer on;
        /**
         水平翻转
         */
        private Integer horFlip;
        /**
         垂直翻转
         */
        private Integer verFlip;

        /**
         旋转角度
         */
        private Integer rotate;

        public Integer getOn() {
            return on;
        }

        public void setOn(Integer on) {
            this.on = on;
        }

        public Integer getHorFlip() {
            return horFlip;
        }

        public void setHorFlip(Integer horFlip) {
            this.horFlip = horFlip;
        }

        public Integer getVerFlip() {
            return verFlip;
        }

        public void setVerFlip(Integer verFlip) {
            this.verFlip = verFlip;
        }

        public Integer getRotate() {
            return rotate;
        }

        public void setRotate(Integer rotate) {
            this.rotate = rotate;
        }

        /**
         * Chainable setters: each writes one field and returns the same builder, e.g. new
         * Builder().on(1).horFlip(0).verFlip(1).
         */
        public Builder on(Integer on) {
            this.on = on;
            return this;
        }

        public Builder horFlip(Integer horFlip) {
            this.horFlip = horFlip;
            return this;
        }

        public Builder verFlip(Integer verFlip) {
            this.verFlip = verFlip;
            return this;
        }

        public Builder rotate(Integer rotate){
            this.rotate = rotate;
            return this;
        }

        @Override
        public String toString() {
            // Prints all four builder fields, rotate included, with unset values shown as null.
            return "Builder{" +
                    "on=" + on +
                    ", horFlip=" + horFlip +
                    ", verFlip=" + verFlip +
                    ", rotate=" + rotate +
                    '}';
        }
    }

    private Integer rotate;
    private Integer on;
    private Integer horFlip;
    private Integer verFlip;
}
