package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to getcloudstoragereqorder (order created for payment). No field of it is read by the app yet.
 */
public class UKCloudStorageReqOrderEntity {
}
