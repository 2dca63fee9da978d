package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to getcloudstoragetest. No field of it is read by the app yet.
 */
public class UKCloudStorageTestEntity {
}
