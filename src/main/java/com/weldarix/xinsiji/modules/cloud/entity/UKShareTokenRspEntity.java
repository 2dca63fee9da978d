package com.weldarix.xinsiji.modules.cloud.entity;

/**
 * Reply to requestsharetoken / requestsharecam (device sharing). No field of it is read by the app yet.
 */
public class UKShareTokenRspEntity {
}
