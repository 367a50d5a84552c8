/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * locating needs the device and Baidu's outside service, so no location is ever delivered here.
 */
package com.baidu.location;

/**
 * 定位结果回调
 */
public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onReceivePoi(BDLocation location);
}
