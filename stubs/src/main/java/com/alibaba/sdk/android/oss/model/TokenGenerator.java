/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * 加签器: 由请求各部分生成Authorization
 */
public interface TokenGenerator {

    String generateToken(String httpMethod, String md5, String type, String date, String ossHeaders,
            String resource);
}
