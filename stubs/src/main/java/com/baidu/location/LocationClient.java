/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * locating needs the device and Baidu's outside service; the client never delivers a location.
 */
package com.baidu.location;

import android.content.Context;

/**
 * 定位客户端
 */
public class LocationClient {

    public LocationClient(Context context) {
    }

    /**
     * The listener is dropped and never called. The Baidu SDK delivers results to it once start()
     * runs.
     */
    public void registerLocationListener(BDLocationListener listener) {
    }

    public void setLocOption(LocationClientOption option) {
    }

    /**
     * 开始定位
     */
    public void start() {
    }

    /**
     * 停止定位
     */
    public void stop() {
    }
}
