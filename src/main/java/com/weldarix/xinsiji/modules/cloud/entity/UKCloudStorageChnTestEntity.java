package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to getcloudstoragechktest. No field of it is read by the app yet.
 */
public class UKCloudStorageChnTestEntity {
}
