/*
 * Describes a device's network state: which interface type is in use, the Wi-Fi connection
 * details, and the IP and MAC address as strings. Values are collected in the nested Builder,
 * whose bean setters and chainable methods write the same fields. The private constructor copies
 * all four into the instance, keeping the Wi-Fi builder by reference.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevNetwork {
    /**
     * Three interface kinds. Under Gson's default handling, as used by
     * DevSetting.Builder.toJsonString, an enum is written as its constant name, so renaming a
     * constant changes any JSON that contains it.
     */
    public static enum NetIface {
        NETIFACE_WIRED,
        NETIFACE_WIRELESS,
        NETIFACE_4G,
    }

    private DevNetwork(Builder builder) {
        this.netIface = builder.netIface;
        this.devWifiConnectionInfo = builder.devWifiConnectionInfo;
        this.ip = builder.ip;
        this.macAddr = builder.macAddr;
    }

    public static final class Builder {
        /**
         网络接口类型
         */
        private NetIface netIface;

        /**
         无线连接状态信息
         */
        private DevWifiConnectionInfo.Builder devWifiConnectionInfo;

        /**
         IP地址
         */
        private String ip;

        /**
         Mac地址
         */
        private String macAddr;

        public NetIface getNetIface() {
            return netIface;
        }

        public void setNetIface(NetIface netIface) {
            this.netIface = netIface;
        }

        public DevWifiConnectionInfo.Builder getDevWifiConnectionInfo() {
            return devWifiConnectionInfo;
        }

        public void setDevWifiConnectionInfo(DevWifiConnectionInfo.Builder devWifiConnectionInfo) {
            this.devWifiConnectionInfo = devWifiConnectionInfo;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public Builder netIface(NetIface netIface) {
            this.netIface = netIface;
            return this;
        }

        /**
         * Keeps the caller's Wi-Fi builder by reference, so changes made to it afterwards are seen
         * here.
         */
        public Builder devWifiConnectionInfo(DevWifiConnectionInfo.Builder devWifiConnectionInfo) {
            this.devWifiConnectionInfo = devWifiConnectionInfo;
            return this;
        }

        /**
         * ip and macAddr are stored as given: no format check is made, and null is accepted.
         */
        public Builder ip(String ip) {
            this.ip = ip;
            return this;
        }

        public Builder macAddr(String macAddr) {
            this.macAddr = macAddr;
            return this;
        }

        @Override
        public String toString() {
            // ip and macAddr are wrapped in single quotes, so an unset value prints as 'null',
            // while netIface prints as its constant name.
            return "Builder{" +
                    "netIface=" + netIface +
                    ", devWifiConnectionInfo=" + devWifiConnectionInfo +
                    ", ip='" + ip + '\'' +
                    ", macAddr='" + macAddr + '\'' +
                    '}';
        }
    }

    private NetIface netIface;
    private DevWifiConnectionInfo.Builder devWifiConnectionInfo;
    private String ip;
    private String macAddr;
}
