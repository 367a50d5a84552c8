/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.storage;

/**
 * bucket
 */
public class OSSBucket {

    private final String bucketName;
    private final String bucketHostId;

    public OSSBucket(String bucketName, String bucketHostId) {
        this.bucketName = bucketName;
        this.bucketHostId = bucketHostId;
    }

    public String getBucketName() {
        return bucketName;
    }

    /**
     * bucket所在数据中心域名
     */
    public String getBucketHostId() {
        return bucketHostId;
    }
}
