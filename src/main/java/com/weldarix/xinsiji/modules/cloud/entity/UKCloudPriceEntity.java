package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * One cloud storage price plan from getpricelist. No field of it is read by the app yet.
 */
public class UKCloudPriceEntity {
}
