package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to getstorageexpire (days of cloud storage left). No field of it is read by the app yet.
 */
public class UKCloudStorageExpireEntity {
}
