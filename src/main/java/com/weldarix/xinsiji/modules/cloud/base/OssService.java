package com.weldarix.xinsiji.modules.cloud.base;

import com.alibaba.sdk.android.oss.OSS;

/**
 * An OSS client bound to one bucket.
 */
public class OssService {
    private final OSS mOss;
    private final String mBucket;

    public OssService(OSS oss, String bucket) {
        mOss = oss;
        mBucket = bucket;
    }
}
