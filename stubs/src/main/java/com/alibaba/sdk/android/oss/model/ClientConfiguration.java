/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * 网络设置; 本地文件夹不走网络, 设置不起作用
 */
public class ClientConfiguration {

    public void setConnectTimeout(int connectTimeout) {
    }

    public void setSocketTimeout(int socketTimeout) {
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
    }

    public void setIsSecurityTunnelRequired(boolean securityTunnelRequired) {
    }
}
