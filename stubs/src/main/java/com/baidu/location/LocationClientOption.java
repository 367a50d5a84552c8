/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * the options of a LocationClient, which locates nothing here.
 */
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    public void setOpenGps(boolean openGps) {
    }

    public void setServiceName(String serviceName) {
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
    }

    /**
     * 地址信息类型("all": 返回地址信息)
     */
    public void setAddrType(String addrType) {
    }

    /**
     * 定位方式优先级(1: GPS优先, 2: 网络优先)
     */
    public void setPriority(int priority) {
    }

    public void setPoiNumber(int poiNumber) {
    }

    public void disableCache(boolean disableCache) {
    }
}
