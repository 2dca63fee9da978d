/*
 * Describes an audio stream format through ten integer fields: codec, sample rate, bitrate, wave
 * format, channel count, block alignment, bits per sample, samples per frame, frame interval and a
 * reserved value. The nested Builder holds the same ten fields and offers both get/set pairs and
 * chained setters that return the same Builder. The private constructor copies all ten across.
 * Codes for codec and wave format are carried as plain Integers with no range checks, so any
 * value, including null, is stored as given.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevAudioDataFormat {
    private Integer codec;            /* 编码标准 */
    private Integer samplesRate;      /* 采样率 */
    private Integer bitrate;          /* 码率 */
    private Integer waveFormat;       /* 数据格式 */
    private Integer channelNumber;    /* 音频通道数目 */
    /**
     * None of these values is derived from another here. For example, blockAlign is not computed
     * from channelNumber and bitsPerSample, so each must be set on its own.
     */
    private Integer blockAlign;       /* 块对齐 */
    private Integer bitsPerSample;    /* 采样位宽 */
    private Integer samplePerFrame;   /* 每帧采样数 */
    /**
     * Spelled frameIntrerval here, in the Builder, in its getter and setter and in the toString
     * output, so renaming it also changes the text that toString prints.
     */
    private Integer frameIntrerval;   /* 帧间隔 */
    private Integer reserve;          /* 保留字段 */

    private DevAudioDataFormat(Builder builder) {
        codec = builder.codec;
        samplesRate = builder.samplesRate;
        bitrate = builder.bitrate;
        waveFormat = builder.waveFormat;
        channelNumber = builder.channelNumber;
        blockAlign = builder.blockAlign;
        bitsPerSample = builder.bitsPerSample;
        samplePerFrame = builder.samplePerFrame;
        frameIntrerval = builder.frameIntrerval;
        reserve = builder.reserve;
    }

    public static final class Builder {
        private Integer codec;
        private Integer samplesRate;
        private Integer bitrate;
        private Integer waveFormat;
        private Integer channelNumber;
        private Integer blockAlign;
        private Integer bitsPerSample;
        private Integer samplePerFrame;
        private Integer frameIntrerval;
        private Integer reserve;

        public Integer getCodec() {
            return codec;
        }

        public void setCodec(Integer codec) {
            this.codec = codec;
        }

        public Integer getSamplesRate() {
            return samplesRate;
        }

        public void setSamplesRate(Integer samplesRate) {
            this.samplesRate = samplesRate;
        }

        public Integer getBitrate() {
            return bitrate;
        }

        public void setBitrate(Integer bitrate) {
            this.bitrate = bitrate;
        }

        public Integer getWaveFormat() {
            return waveFormat;
        }

        public void setWaveFormat(Integer waveFormat) {
            this.waveFormat = waveFormat;
        }

        public Integer getChannelNumber() {
            return channelNumber;
        }

        public void setChannelNumber(Integer channelNumber) {
            this.channelNumber = channelNumber;
        }

        public Integer getBlockAlign() {
            return blockAlign;
        }

        public void setBlockAlign(Integer blockAlign) {
            this.blockAlign = blockAlign;
        }

        public Integer getBitsPerSample() {
            return bitsPerSample;
        }

        public void setBitsPerSample(Integer bitsPerSample) {
            this.bitsPerSample = bitsPerSample;
        }

        public Integer getSamplePerFrame() {
            return samplePerFrame;
        }

        public void setSamplePerFrame(Integer samplePerFrame) {
            this.samplePerFrame = samplePerFrame;
        }

        public Integer getFrameIntrerval() {
            return frameIntrerval;
        }

        public void setFrameIntrerval(Integer frameIntrerval) {
            this.frameIntrerval = frameIntrerval;
        }

        public Integer getReserve() {
            return reserve;
        }

        public void setReserve(Integer reserve) {
            this.reserve = reserve;
        }

        /**
         * The chained setters take Integer, store it without checks and return this, so calls can
         * be strung together, e.g. new Builder().codec(c).samplesRate(r).channelNumber(n).
         */
        public Builder codec(Integer val) {
            codec = val;
            return this;
        }

        public Builder samplesRate(Integer val) {
            samplesRate = val;
            return this;
        }

        public Builder bitrate(Integer val) {
            bitrate = val;
            return this;
        }

        public Builder waveFormat(Integer val) {
            waveFormat = val;
            return this;
        }

        public Builder channelNumber(Integer val) {
            channelNumber = val;
            return this;
        }

        public Builder blockAlign(Integer val) {
            blockAlign = val;
            return this;
        }

        public Builder bitsPerSample(Integer val) {
            bitsPerSample = val;
            return this;
        }

        public Builder samplePerFrame(Integer val) {
            samplePerFrame = val;
            return this;
        }

        /**
         * The chained setter for frameIntrerval is named fetFrameIntrerval, so a chain must call
         * it by that name. setFrameIntrerval does the same store without returning the Builder.
         */
        public Builder fetFrameIntrerval(Integer val) {
            frameIntrerval = val;
            return this;
        }

        public Builder reserve(Integer val) {
            reserve = val;
            return this;
        }

        /**
         * Prints all ten fields in declaration order. Unset fields print as null, because string
         * concatenation renders a null Integer as the text null.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "codec=" + codec +
                    ", samplesRate=" + samplesRate +
                    ", bitrate=" + bitrate +
                    ", waveFormat=" + waveFormat +
                    ", channelNumber=" + channelNumber +
                    ", blockAlign=" + blockAlign +
                    ", bitsPerSample=" + bitsPerSample +
                    ", samplePerFrame=" + samplePerFrame +
                    ", frameIntrerval=" + frameIntrerval +
                    ", reserve=" + reserve +
                    '}';
        }
    }
}
