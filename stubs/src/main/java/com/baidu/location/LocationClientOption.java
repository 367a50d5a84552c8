/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * the options of a LocationClient, kept as set.
 */
package com.baidu.location;

/**
 * 定位参数
 */
public class LocationClientOption {

    private boolean openGps;
    private String serviceName;
    private boolean poiExtraInfo;
    private String addrType;
    private int priority;
    private int poiNumber;
    private boolean disableCache;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }

    /**
     * 地址信息类型("all": 返回地址信息)
     */
    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    /**
     * 定位方式优先级(1: GPS优先, 2: 网络优先)
     */
    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }
}
