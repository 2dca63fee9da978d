/*
 * Holds the settings of one device channel, gathered through the nested Builder. The Builder keeps
 * each value either as a nullable Integer or as another settings type's Builder (video, audio,
 * mirror/flip, alarms, switch schedule). A channel description is therefore a tree of builders,
 * filled in by chained calls or by the bean-style setters. The private constructor copies each
 * Builder field into the matching outer field. Nothing is validated on the way, so null simply
 * means a value was never set.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevChannelInfo {
    /**
     * Set to 64, the same value as Builder.MAX_CHANNEL_COUNT; the two are separate constants, so
     * changing one does not change the other.
     */
    public static final int MAX_CHANNEL_COUNT = 64;

    /**
     * Copies all fourteen builder fields one to one. A field added to Builder must also be added
     * here and to the outer field list, or its value is dropped when the instance is made. Nested
     * builders are assigned by reference, so later edits to them show through in this instance.
     */
    private DevChannelInfo(Builder builder) {
        this.channelIndex = builder.channelIndex;
        this.channelOn = builder.channelOn;
        this.normalNightVisionMode = builder.normalNightVisionMode;
        this.videoDataFormat = builder.videoDataFormat;
        this.audioDataFormat = builder.audioDataFormat;
        this.flipInfo = builder.flipInfo;
        this.alarmsSet = builder.alarmsSet;
        this.audioOutVolume = builder.audioOutVolume;
        this.traceAbility =builder.traceAbility;
        this.switchScheduleInfo = builder.switchScheduleInfo;
        this.osdLogo = builder.osdLogo;
        this.osdCount = builder.osdCount;
        this.peopleDrawRectOn = builder.peopleDrawRectOn;
        this.motionDrawRectOn = builder.motionDrawRectOn;
    }
    /**
     所有字段都是非必需
     允许一次性设置一项或多项。
     */
    public static final class Builder {
        /**
         * Being static, this constant is not part of a builder's state. Gson, which
         * DevSetting.Builder uses to serialize its tree of builders, skips static fields by
         * default, so it never appears in that JSON.
         */
        public static final int MAX_CHANNEL_COUNT = 64;

        /**
         通道索引
         */
        private Integer channelIndex;

        /**
         通道开关
         */
        private Integer channelOn;

        /**
         夜视模式
         */
        private Integer normalNightVisionMode;

        /**
         视频数据配置
         */
        private DevVideoDataFormat.Builder videoDataFormat;

        /**
         音频数据配置
         */
        private DevAudioDataFormat.Builder audioDataFormat;

        /**
         图像镜像与翻转
         */
        private DevMirrorFlip.Builder flipInfo;

        /**
         报警联动设置
         */
        private DevAlarmsSet.Builder alarmsSet;

        /**
         设备播放声音配置
         */
        private Integer audioOutVolume;

        /**
         设备画点能力
         */
        private Integer traceAbility;
        /**
         设备开关定时
         */
        private DevSwitchScheduleInfo.Builder switchScheduleInfo;

        /**
         Osd Logo
         */
        private Integer osdLogo;

        /**
         Osd Count
         */
        private Integer osdCount;

        /**
         人形侦测回显
         */
        private Integer peopleDrawRectOn;

        /**
         移动侦测回显
         */
        private Integer motionDrawRectOn;

        /**
         * The bean-style getters and setters below read and write the same fields as the chainable
         * methods further down. The setters return void, so they cannot be chained.
         */
        public Integer getChannelIndex() {
            return channelIndex;
        }

        public void setChannelIndex(Integer channelIndex) {
            this.channelIndex = channelIndex;
        }

        public Integer getChannelOn() {
            return channelOn;
        }

        public void setChannelOn(Integer channelOn) {
            this.channelOn = channelOn;
        }

        public Integer getNormalNightVisionMode() {
            return normalNightVisionMode;
        }

        public void setNormalNightVisionMode(Integer normalNightVisionMode) {
            this.normalNightVisionMode = normalNightVisionMode;
        }

        public DevVideoDataFormat.Builder getVideoDataFormat() {
            return videoDataFormat;
        }

        public void setVideoDataFormat(DevVideoDataFormat.Builder videoDataFormat) {
            this.videoDataFormat = videoDataFormat;
        }

        public DevAudioDataFormat.Builder getAudioDataFormat() {
            return audioDataFormat;
        }

        public void setAudioDataFormat(DevAudioDataFormat.Builder audioDataFormat) {
            this.audioDataFormat = audioDataFormat;
        }

        public DevMirrorFlip.Builder getFlipInfo() {
            return flipInfo;
        }

        public void setFlipInfo(DevMirrorFlip.Builder flipInfo) {
            this.flipInfo = flipInfo;
        }

        public DevAlarmsSet.Builder getAlarmsSet() {
            return alarmsSet;
        }

        public void setAlarmsSet(DevAlarmsSet.Builder alarmsSet) {
            this.alarmsSet = alarmsSet;
        }

        public Integer getAudioOutVolume() {
            return audioOutVolume;
        }

        public void setAudioOutVolume(Integer audioOutVolume) {
            this.audioOutVolume = audioOutVolume;
        }

        public Integer getTraceAbility() {
            return traceAbility;
        }

        public void setTraceAbility(Integer traceAbility) {
            this.traceAbility = traceAbility;
        }

        public DevSwitchScheduleInfo.Builder getSwitchScheduleInfo() {
            return switchScheduleInfo;
        }

        public void setSwitchScheduleInfo(DevSwitchScheduleInfo.Builder switchScheduleInfo) {
            this.switchScheduleInfo = switchScheduleInfo;
        }

        public Integer getOsdLogo() {
            return osdLogo;
        }

        public void setOsdLogo(Integer osdLogo) {
            this.osdLogo = osdLogo;
        }

        public Integer getOsdCount() {
            return osdCount;
        }

        public void setOsdCount(Integer osdCount) {
            this.osdCount = osdCount;
        }

        public Integer getPeopleDrawRectOn() {
            return peopleDrawRectOn;
        }

        public void setPeopleDrawRectOn(Integer peopleDrawRectOn) {
            this.peopleDrawRectOn = peopleDrawRectOn;
        }

        public Integer getMotionDrawRectOn() {
            return motionDrawRectOn;
        }

        public void setMotionDrawRectOn(Integer motionDrawRectOn) {
            this.motionDrawRectOn = motionDrawRectOn;
        }

        /**
         * Chainable form: each method assigns one field and returns this same builder, so a call
         * like new Builder().channelIndex(0).channelOn(1) sets two values. Passing null clears a
         * value set earlier.
         */
        public Builder channelIndex(Integer channelIndex) {
            this.channelIndex = channelIndex;
            return this;
        }

        public Builder channelOn(Integer channelOn) {
            this.channelOn = channelOn;
            return this;
        }

        public Builder normalNightVisionMode(Integer normalNightVisionMode) {
            this.normalNightVisionMode = normalNightVisionMode;
            return this;
        }

        /**
         * Stores the caller's nested builder itself, not a copy. Later calls on that nested
         * builder change what this channel holds, and one nested builder given to two channels is
         * shared by both.
         */
        public Builder videoDataFormat(DevVideoDataFormat.Builder videoDataFormat) {
            this.videoDataFormat = videoDataFormat;
            return this;
        }

        public Builder audioDataFormat(DevAudioDataFormat.Builder audioDataFormat) {
            this.audioDataFormat = audioDataFormat;
            return this;
        }

        public Builder flipInfo(DevMirrorFlip.Builder flipInfo) {
            this.flipInfo = flipInfo;
            return this;
        }

        public Builder alarmsSet(DevAlarmsSet.Builder alarmsSet) {
            this.alarmsSet = alarmsSet;
            return this;
        }

        public Builder audioOutVolume(Integer audioOutVolume) {
            this.audioOutVolume = audioOutVolume;
            return this;
        }

        public Builder traceAbility(Integer traceAbility) {
            this.traceAbility = traceAbility;
            return this;
        }

        public Builder switchScheduleInfo(DevSwitchScheduleInfo.Builder switchScheduleInfo) {
            this.switchScheduleInfo = switchScheduleInfo;
            return this;
        }

        public Builder osdLogo(Integer osdLogo) {
            this.osdLogo = osdLogo;
            return this;
        }

        public Builder osdCount(Integer osdCount) {
            this.osdCount = osdCount;
            return this;
        }

        public Builder peopleDrawRectOn(Integer peopleDrawRectOn) {
            this.peopleDrawRectOn = peopleDrawRectOn;
            return this;
        }

        public Builder motionDrawRectOn(Integer motionDrawRectOn) {
            this.motionDrawRectOn = motionDrawRectOn;
            return this;
        }

        @Override
        public String toString() {
            // Lists all fourteen fields in declaration order. Nested builders print through their
            // own toString, and unset fields print as null.
            return "Builder{"
                    +"channelIndex="+this.channelIndex
                    +", channelOn="+this.channelOn
                    +", normalNightVisionMode="+ this.normalNightVisionMode
                    +", videoDataFormat="+this.videoDataFormat
                    +", audioDataFormat="+this.audioDataFormat
                    +", flipInfo="+this.flipInfo
                    +", alarmsSet="+this.alarmsSet
                    +", audioOutVolume="+this.audioOutVolume
                    +", traceAbility="+this.traceAbility
                    +", switchScheduleInfo="+this.switchScheduleInfo
                    +", osdLogo="+this.osdLogo
                    +", osdCount="+this.osdCount
                    +", peopleDrawRectOn="+this.peopleDrawRectOn
                    +", motionDrawRectOn="+this.motionDrawRectOn
                    +"}";
        }
    }


    /**
     * These fields mirror the Builder's fields one for one and are filled only by the private
     * constructor; the outer class offers no accessors for them.
     */
    private Integer channelIndex;
    private Integer channelOn;
    private Integer normalNightVisionMode;
    private DevVideoDataFormat.Builder videoDataFormat;
    private DevAudioDataFormat.Builder audioDataFormat;
    private DevMirrorFlip.Builder flipInfo;
    private DevAlarmsSet.Builder alarmsSet;
    private Integer audioOutVolume;
    private Integer traceAbility;
    private DevSwitchScheduleInfo.Builder switchScheduleInfo;
    private Integer osdLogo;
    private Integer osdCount;
    private Integer peopleDrawRectOn;
    private Integer motionDrawRectOn;
}
