/*
 * Holds a device's id, model, hardware type and software version. The private constructor copies
 * all four values from a Builder, which declares only those fields and a toString.
 */
package com.weldarix.xinsiji.entity.settings;

/**
 * Device identity as carried in the configuration JSON; Gson reads the Builder's fields directly.
 */
public class DevDetailInfo {

    /**
     * Any field may end up null, since the Builder's fields have no defaults.
     */
    private DevDetailInfo(Builder builder) {
        this.devId = builder.devId;
        this.devModel = builder.devModel;
        this.devType = builder.devType;
        this.version = builder.version;
    }

    public static final class Builder {
        /**
         设备id
         */
        private String devId;
        /**
         设备类型
         */
        private String devModel;
        /**
         设备硬件类型
         */
        private String devType;
        /**
         设备软件版本
         */
        private String version;

        /**
         * Each value is printed in quotes, so a null shows as devId='null'.
         */
        @Override
        public String toString() {
            return "Builder{" +
                    "devId='" + devId + '\'' +
                    ", devModel='" + devModel + '\'' +
                    ", devType='" + devType + '\'' +
                    ", version='" + version + '\'' +
                    '}';
        }
    }

    private String devId;
    private String devModel;
    private String devType;
    private String version;
}
