/*
 * Collects device-wide settings in a Builder and turns that Builder into JSON with Gson. Scalar
 * values such as MTU, time zone, log level and the LED switch sit beside a list of per-channel
 * builders, a detail-info builder and a storage builder, so the whole device description is one
 * tree of builders. toJsonString and toJsonBytes serialize the Builder itself, not a DevSetting
 * instance, with pretty printing. Gson reads fields by reflection, so field names become JSON keys
 * and null fields are left out by default.
 */
package com.weldarix.xinsiji.entity.settings;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class DevSetting {
    /**
     * Copies the seven scalar settings from the builder; nothing is validated.
     */
    private DevSetting(Builder builder) {
        this.dutMTU = builder.dutMTU;
        this.channelsInfoCount = builder.channelsInfoCount;
        this.tz = builder.tz;
        this.logLevel = builder.logLevel;
        this.ledOn = builder.ledOn;
        this.supportSoftProbe = builder.supportSoftProbe;
        this.colorNightVisionMode = builder.colorNightVisionMode;
    }

    public static final class Builder {
        /**
         dutMTU
         */
        private Integer dutMTU;

        /**
         channelsInfoCount
         */
        private Integer channelsInfoCount;


        /**
         time zone
         */
        private Integer tz;

        /**
         日志等级
         */
        private Integer logLevel;

        /**
         LED开关
         */
        private Integer ledOn;

        /**
         softprobe是否支持
         */
        private Integer supportSoftProbe;


        /**
         彩色夜视模式
         */
        private Integer colorNightVisionMode;

        /**
         通道信息
         */
        private List<DevChannelInfo.Builder> channelInfoList = new ArrayList<>();

        /**
        设备详细信息
         */
        private DevDetailInfo.Builder devDetailInfo;

        /**
         设备存储信息
         */
        private DevStorage.Builder devStorage;

        public Integer getDutMTU() {
            return dutMTU;
        }

        public void setDutMTU(Integer dutMTU) {
            this.dutMTU = dutMTU;
        }

        /**
         * channelsInfoCount is stored as given. channelInfoAdd does not change it, so a caller
         * wanting it to match the list size must set it separately.
         */
        public Integer getChannelsInfoCount() {
            return channelsInfoCount;
        }

        public void setChannelsInfoCount(Integer channelsInfoCount) {
            this.channelsInfoCount = channelsInfoCount;
        }

        public Integer getTz() {
            return tz;
        }

        public void setTz(Integer tz) {
            this.tz = tz;
        }

        public Integer getLogLevel() {
            return logLevel;
        }

        public void setLogLevel(Integer logLevel) {
            this.logLevel = logLevel;
        }

        public Integer getLedOn() {
            return ledOn;
        }

        public void setLedOn(Integer ledOn) {
            this.ledOn = ledOn;
        }

        public Integer getSupportSoftProbe() {
            return supportSoftProbe;
        }

        public void setSupportSoftProbe(Integer supportSoftProbe) {
            this.supportSoftProbe = supportSoftProbe;
        }

        public Integer getColorNightVisionMode() {
            return colorNightVisionMode;
        }

        public void setColorNightVisionMode(Integer colorNightVisionMode) {
            this.colorNightVisionMode = colorNightVisionMode;
        }

        /**
         * Returns the live list, not a copy, so adding to or clearing it changes this builder and
         * the JSON it produces.
         */
        public List<DevChannelInfo.Builder> getChannelInfoList() {
            return channelInfoList;
        }

        /**
         * Replaces the list outright. Passing null makes a later channelInfoAdd throw
         * NullPointerException and makes Gson leave channelInfoList out of the JSON.
         */
        public void setChannelInfoList(List<DevChannelInfo.Builder> channelInfoList) {
            this.channelInfoList = channelInfoList;
        }

        public DevDetailInfo.Builder getDevDetailInfo() {
            return devDetailInfo;
        }

        public void setDevDetailInfo(DevDetailInfo.Builder devDetailInfo) {
            this.devDetailInfo = devDetailInfo;
        }

        public DevStorage.Builder getDevStorage() {
            return devStorage;
        }

        public void setDevStorage(DevStorage.Builder devStorage) {
            this.devStorage = devStorage;
        }

        public Builder dutMTU(Integer dutMTU) {
            this.dutMTU = dutMTU;
            return this;
        }

        public Builder channelsInfoCount(Integer channelsInfoCount) {
            this.channelsInfoCount = channelsInfoCount;
            return this;
        }

        public Builder tz(Integer tz) {
            this.tz = tz;
            return this;
        }

        public Builder logLevel(Integer logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder ledOn(Integer ledOn) {
            this.ledOn = ledOn;
            return this;
        }

        public Builder supportSoftProbe(Integer supportSoftProbe) {
            this.supportSoftProbe = supportSoftProbe;
            return this;
        }

        public Builder colorNightVisionMode(Integer colorNightVisionMode) {
            this.colorNightVisionMode = colorNightVisionMode;
            return this;
        }

        /**
         * Appends to the list, which starts as an empty ArrayList, so no setup is needed. Adding
         * the same channel builder twice keeps both entries, and it appears twice in the output.
         */
        public Builder channelInfoAdd(DevChannelInfo.Builder channelInfo) {
            this.channelInfoList.add(channelInfo);
            return this;
        }

        public Builder devDetailInfo(DevDetailInfo.Builder devDetailInfo) {
            this.devDetailInfo = devDetailInfo;
            return this;
        }

        public Builder devStorage(DevStorage.Builder devStorage) {
            this.devStorage = devStorage;
            return this;
        }

        /**
         * Builds a new pretty-printing Gson on every call and serializes this builder. For
         * example, a builder with only dutMTU(1500) set yields an object holding just dutMTU and
         * an empty channelInfoList array: null fields are skipped, but the initial list is not
         * null.
         */
        public String toJsonString() {
            GsonBuilder gsonBuilder = new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            return gson.toJson(this);
        }

        /**
         * Produces the same JSON as toJsonString, encoded as UTF-8, so the bytes for non-ASCII
         * text such as OSD strings do not depend on the platform default charset.
         */
        public byte[] toJsonBytes() {
            // Repeats the Gson setup of toJsonString rather than calling it, so both must be
            // changed together if the Gson options change.
            GsonBuilder gsonBuilder =  new GsonBuilder();
            gsonBuilder.setPrettyPrinting();
            Gson gson = gsonBuilder.create();
            String json = gson.toJson(this);
            return json.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String toString() {
            // Nested builders and the channel list print through their own toString, so the output
            // expands to the whole tree; it is not JSON.
            return "Builder{" +
                    "dutMTU=" + dutMTU +
                    ", channelsInfoCount=" + channelsInfoCount +
                    ", tz=" + tz +
                    ", logLevel=" + logLevel +
                    ", ledOn=" + ledOn +
                    ", supportSoftProbe=" + supportSoftProbe +
                    ", colorNightVisionMode=" + colorNightVisionMode +
                    ", channelInfoList=" + channelInfoList +
                    ", devDetailInfo=" + devDetailInfo +
                    ", devStorage=" + devStorage +
                    '}';
        }
    }

    private List<DevChannelInfo.Builder> channelInfoList;
    private DevDetailInfo.Builder devDetailInfo;
    private DevStorage.Builder devStorage;
    private Integer dutMTU;
    private Integer channelsInfoCount;
    private Integer tz;
    private Integer logLevel;
    private Integer ledOn;
    private Integer supportSoftProbe;
    private Integer colorNightVisionMode;
}
