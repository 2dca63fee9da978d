/*
 * Describes the state of device storage: a status from the StorageStatus enum, and free and total
 * sizes as nullable Integers. These are set through a Builder with both bean setters and chainable
 * setters. Unlike the other settings types here, the constructor is public, so code outside this
 * class can turn a Builder into an instance.
 */
package com.weldarix.xinsiji.entity.settings;

public class DevStorage {
    public static enum StorageStatus {
        STORAGE_STATUS_READY("not ready"),
        STORAGE_STATUS_NOT_READY("ready"),
        STORAGE_STATUS_ABNORMAL("abnormal"),
        STORAGE_FILE_SYSTEM_NOT_SUPPORT("system not support");

        private String detail;

        /**
         * Each constant keeps its detail string in a private field with no accessor here. Gson
         * under default settings writes the constant's name, not this string.
         */
        StorageStatus(String detail) {
            this.detail = detail;
        }
    }

    /**
     * Copies the three builder values; a null builder causes a NullPointerException on the first
     * field read.
     */
    public DevStorage(DevStorage.Builder builder) {
        this.storageStatus = builder.storageStatus;
        this.freeSize = builder.freeSize;
        this.totalSize = builder.totalSize;
    }

    public static final class Builder {
        private StorageStatus storageStatus;
        private Integer freeSize;
        private Integer totalSize;

        public StorageStatus getStorageStatus() {
            return storageStatus;
        }

        public void setStorageStatus(StorageStatus storageStatus) {
            this.storageStatus = storageStatus;
        }

        public Integer getFreeSize() {
            return freeSize;
        }

        public void setFreeSize(Integer freeSize) {
            this.freeSize = freeSize;
        }

        public Integer getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(Integer totalSize) {
            this.totalSize = totalSize;
        }

        public Builder storageStatus(StorageStatus storageStatus) {
            this.storageStatus = storageStatus;
            return this;
        }

        /**
         * Sizes are stored as given; nothing here ties freeSize to totalSize or fixes their unit.
         */
        public Builder freeSize(Integer freeSize) {
            this.freeSize = freeSize;
            return this;
        }

        public Builder totalSize(Integer totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        @Override
        public String toString() {
            return "Builder{" +
                    "storageStatus=" + storageStatus +
                    ", freeSize=" + freeSize +
                    ", totalSize=" + totalSize +
                    '}';
        }
    }

    private StorageStatus storageStatus;

    private Integer freeSize;

    private Integer totalSize;
}
