/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.AccessControlList;
import com.alibaba.sdk.android.oss.model.AuthenticationType;
import com.alibaba.sdk.android.oss.model.ClientConfiguration;
import com.alibaba.sdk.android.oss.model.TokenGenerator;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

import java.io.File;

/**
 * OSS服务: 全局设置, 取得bucket与object. 对象保存在应用files目录下的oss文件夹中
 */
public class OSSService {

    private Context context;
    private String hostId;

    OSSService() {
    }

    public void setApplicationContext(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 全局默认数据中心域名
     */
    public void setGlobalDefaultHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setGlobalDefaultACL(AccessControlList acl) {
    }

    public void setAuthenticationType(AuthenticationType authenticationType) {
    }

    public void setGlobalDefaultTokenGenerator(TokenGenerator tokenGenerator) {
    }

    public void setCustomStandardTimeWithEpochSec(long standardTimeEpochSec) {
    }

    public void setClientConfiguration(ClientConfiguration clientConfiguration) {
    }

    /**
     * 取得bucket, 使用全局默认数据中心域名
     */
    public OSSBucket getOssBucket(String bucketName) {
        return new OSSBucket(bucketName, hostId);
    }

    /**
     * 取得bucket中名为key的object
     */
    public OSSData getOssData(OSSBucket bucket, String key) {
        return new OSSData(new File(context.getFilesDir(), "oss"), bucket, key);
    }
}
