/*
 * Stand-in for the Aliyun OSS Android SDK 1.x (com.alibaba.sdk.android.oss; only the 2.x SDK, with
 * another API, is served): a small replacement that keeps objects in a local folder.
 */
package com.alibaba.sdk.android.oss.model;

/**
 * 网络设置, 照设置保存
 */
public class ClientConfiguration {

    private int connectTimeout;
    private int socketTimeout;
    private int maxConcurrentTaskNum;
    private boolean securityTunnelRequired;

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setSocketTimeout(int socketTimeout) {
        this.socketTimeout = socketTimeout;
    }

    public void setMaxConcurrentTaskNum(int maxConcurrentTaskNum) {
        this.maxConcurrentTaskNum = maxConcurrentTaskNum;
    }

    public void setIsSecurityTunnelRequired(boolean securityTunnelRequired) {
        this.securityTunnelRequired = securityTunnelRequired;
    }
}
