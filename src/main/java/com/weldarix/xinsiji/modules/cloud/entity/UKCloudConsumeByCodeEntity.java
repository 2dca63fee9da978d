package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to setdevcloudconsumebycode (plan redeemed with a code). No field of it is read by the app yet.
 */
public class UKCloudConsumeByCodeEntity {
}
