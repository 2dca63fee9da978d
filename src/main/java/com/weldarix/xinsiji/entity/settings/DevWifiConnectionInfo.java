/*
 * Carries the Wi-Fi connection details of a device: BSSID, SSID, password, a signal value and an
 * encryption mode from the nested WifiEncryptoMode enum. A Builder collects the values through
 * void setters or chainable methods that assign the same fields. The private constructor copies
 * all five fields across unchanged.
 */
package com.weldarix.xinsiji.entity.settings;

/**
 *@ClassName: DevWifiConnectionInfo
 *@Description 设备链接的wifi信息
 */
public class DevWifiConnectionInfo {
    private String bssid;
    private String ssid;
    private String password;
    private Integer signal;
    /**
     * One of the seven WifiEncryptoMode constants, or null if the Builder never set it.
     */
    private WifiEncryptoMode wifiEncryptoMode;


    /**
     * Copies without checks, so an empty or null SSID, a null password or a null mode all pass
     * through as given.
     */
    private DevWifiConnectionInfo(Builder builder) {
        bssid = builder.bssid;
        ssid = builder.ssid;
        password = builder.password;
        signal = builder.signal;
        wifiEncryptoMode = builder.wifiEncryptoMode;
    }

    /**
     * WIFI加密模式
     */
    public static enum WifiEncryptoMode{
        /**
         * 空模式
         */
        WIFI_MODE_NULL,
        /**
         * 开放模式
         */
        WIFI_MODE_OPEN,
        /**
         * wpa加密
         */
        WIFI_MODE_WPA,
        /**
         * wpa2加密
         */
        WIFI_MODE_WPA2,
        /**
         * wep加密
         */
        WIFI_MODE_WEP,
        /**
         * wpa和wpa2一起使用
         */
        WIFI_MODE_WPA_WPA2,
        /**
         * 占位项，无实际意义
         */
        WIFI_MODE_MAX
    }

    /**
     * Builder for {@link DevWifiConnectionInfo}
     */
    public static final class Builder {
        /**
         * Fields match the outer class; each has a void setter and a fluent method that assign the
         * same field, and the last call wins.
         */
        private String bssid;
        private String ssid;
        private String password;
        private Integer signal;
        private WifiEncryptoMode wifiEncryptoMode;

        public Builder() {
        }

        public String getBssid() {
            return bssid;
        }

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public String getSsid() {
            return ssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public Integer getSignal() {
            return signal;
        }

        public void setSignal(Integer signal) {
            this.signal = signal;
        }

        public WifiEncryptoMode getWifiEncryptoMode() {
            return wifiEncryptoMode;
        }

        public void setWifiEncryptoMode(WifiEncryptoMode wifiEncryptoMode) {
            this.wifiEncryptoMode = wifiEncryptoMode;
        }

        public Builder bssid(String val) {
            bssid = val;
            return this;
        }
        public Builder ssid(String val) {
            ssid = val;
            return this;
        }
        public Builder password(String val) {
            password = val;
            return this;
        }
        public Builder signal(Integer val) {
            signal = val;
            return this;
        }
        /**
         * Takes the enum directly, so callers holding a mode name must convert it first, e.g.
         * WifiEncryptoMode.valueOf("WIFI_MODE_WPA2"), which throws IllegalArgumentException for an
         * unknown name.
         */
        public Builder wifiEncryptoMode(WifiEncryptoMode val) {
            wifiEncryptoMode = val;
            return this;
        }

        @Override
        public String toString() {
            // Wraps each string in single quotes, the password included, and a null string prints
            // as 'null', e.g. ssid='null'; the mode prints by its constant name.
            return "Builder{" +
                    "bssid='" + bssid + '\'' +
                    ", ssid='" + ssid + '\'' +
                    ", password='" + password + '\'' +
                    ", signal=" + signal +
                    ", wifiEncryptoMode=" + wifiEncryptoMode +
                    '}';
        }
    }
}
