package com.weldarix.xinsiji.modules.cloud.base;

/**
 * Current Aliyun OSS settings for cloud playback. CloudApiManager fills the bucket, the STS
 * credentials and the resource path from each token and file-list reply; every OSS client built
 * afterwards reads them from here.
 */
public class AliConfig {
    public static String OSS_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    public static String BUCKET_NAME = "";
    public static String OSS_ACCESS_KEY_ID = "";
    public static String OSS_ACCESS_KEY_SECRET = "";
    public static String OSS_STS_SECURITYTOKEN = "";
    // Object-key prefix of the current device's recordings, e.g. ".../fhd_video".
    public static String OSS_RES_PATH = "";
}
