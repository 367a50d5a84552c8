/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * OSS操作失败
 */
public class OSSException extends Exception {

    public OSSException(Throwable cause) {
        super(cause);
    }
}
