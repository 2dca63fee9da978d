package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to setdevcloudconsume (plan set on a device). No field of it is read by the app yet.
 */
public class UKCloudConsumeEntity {
}
