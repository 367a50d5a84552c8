/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * locating needs the device and Baidu's outside service; the client keeps its settings and
 * state but never delivers a location.
 */
package com.baidu.location;

import android.content.Context;

/**
 * 定位客户端
 */
public class LocationClient {

    private final Context context;
    private BDLocationListener listener;
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        this.listener = listener;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * 开始定位
     */
    public void start() {
        started = true;
    }

    /**
     * 停止定位
     */
    public void stop() {
        started = false;
    }
}
