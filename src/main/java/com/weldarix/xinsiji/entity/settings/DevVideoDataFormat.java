/*
 * Holds the video compression settings of a device, which also describe its live video, as ten
 * nullable values: nine Integer fields and one Boolean. The nested Builder gathers the values in
 * two ways. Its void JavaBean setters and its fluent methods, which return the same Builder for
 * chaining, both write the same field, so the last call for a field wins. The private constructor
 * copies every Builder field into the outer object one to one. Only code inside this class, the
 * Builder included, can call it.
 */
package com.weldarix.xinsiji.entity.settings;

/**
 *@ClassName: DevVideoDataFormat
 *@Description 设备视频压缩参数的详细格式,该描述也是对设备的实时视频的描述
 */
public class DevVideoDataFormat {
    /**
     * Boxed types let every field stay null when never set; nothing here supplies defaults or
     * checks ranges.
     */
    private Integer codec;
    private Integer quality;
    private Integer bitrate;
    private Integer width;
    private Integer height;
    private Integer frameRate;
    private Integer colorDepth;
    private Integer frameIntrerval;
    /**
     * Boolean rather than boolean, so it has three states: true, false, and null when never set.
     */
    private Boolean rskEncrypt;
    private Integer reserve;

    /**
     * Copies references without validation, so a field left unset on the Builder stays null here;
     * later changes to the Builder do not reach this object, because Integer and Boolean are
     * immutable and the Builder only reassigns its own fields.
     */
    private DevVideoDataFormat(Builder builder) {
        codec = builder.codec;
        quality = builder.quality;
        bitrate = builder.bitrate;
        width = builder.width;
        height = builder.height;
        frameRate = builder.frameRate;
        colorDepth = builder.colorDepth;
        frameIntrerval = builder.frameIntrerval;
        rskEncrypt = builder.rskEncrypt;
        reserve = builder.reserve;
    }



    /**
     * Builder for {@link DevVideoDataFormat}
     */
    public static final class Builder {
        /**
         * Mirrors the outer fields one to one; a field added to the outer class needs a matching
         * field here and a copy line in the private constructor.
         */
        private Integer codec;
        private Integer quality;
        private Integer bitrate;
        private Integer width;
        private Integer height;
        private Integer frameRate;
        private Integer colorDepth;
        private Integer frameIntrerval;
        private Boolean rskEncrypt;
        private Integer reserve;

        public Builder() {
        }

        public Integer getCodec() {
            return codec;
        }

        public void setCodec(Integer codec) {
            this.codec = codec;
        }

        public Integer getQuality() {
            return quality;
        }

        public void setQuality(Integer quality) {
            this.quality = quality;
        }

        public Integer getBitrate() {
            return bitrate;
        }

        public void setBitrate(Integer bitrate) {
            this.bitrate = bitrate;
        }

        public Integer getWidth() {
            return width;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }

        public Integer getHeight() {
            return height;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public Integer getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(Integer frameRate) {
            this.frameRate = frameRate;
        }

        public Integer getColorDepth() {
            return colorDepth;
        }

        public void setColorDepth(Integer colorDepth) {
            this.colorDepth = colorDepth;
        }

        public Integer getFrameIntrerval() {
            return frameIntrerval;
        }

        public void setFrameIntrerval(Integer frameIntrerval) {
            this.frameIntrerval = frameIntrerval;
        }

        public Boolean getRskEncrypt() {
            return rskEncrypt;
        }

        public void setRskEncrypt(Boolean rskEncrypt) {
            this.rskEncrypt = rskEncrypt;
        }

        public Integer getReserve() {
            return reserve;
        }

        public void setReserve(Integer reserve) {
            this.reserve = reserve;
        }

        /**
         * Fluent form of setCodec: same assignment, but returns this so calls chain, e.g. new
         * Builder().codec(1).width(1920).height(1080).
         */
        public Builder codec(Integer val) {
            codec = val;
            return this;
        }
        public Builder quality(Integer val) {
            quality = val;
            return this;
        }
        public Builder bitrate(Integer val) {
            bitrate = val;
            return this;
        }
        public Builder width(Integer val) {
            width = val;
            return this;
        }
        public Builder height(Integer val) {
            height = val;
            return this;
        }
        public Builder frameRate(Integer val) {
            frameRate = val;
            return this;
        }
        public Builder colorDepth(Integer val) {
            colorDepth = val;
            return this;
        }
        public Builder frameIntrerval(Integer val) {
            frameIntrerval = val;
            return this;
        }
        public Builder rskEncrypt(Boolean val) {
            rskEncrypt = val;
            return this;
        }
        public Builder reserve(Integer val) {
            reserve = val;
            return this;
        }


        @Override
        public String toString() {
            // Prints the Builder's own fields rather than an outer object; unset fields show as
            // null, e.g. with only codec(1) set it gives Builder{codec=1, quality=null, ...,
            // reserve=null}.
            return "Builder{" +
                    "codec=" + codec +
                    ", quality=" + quality +
                    ", bitrate=" + bitrate +
                    ", width=" + width +
                    ", height=" + height +
                    ", frameRate=" + frameRate +
                    ", colorDepth=" + colorDepth +
                    ", frameIntrerval=" + frameIntrerval +
                    ", rskEncrypt=" + rskEncrypt +
                    ", reserve=" + reserve +
                    '}';
        }
    }
}
