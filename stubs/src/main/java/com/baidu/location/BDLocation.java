/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry):
 * locating needs the device and Baidu's outside service, so no location is ever made here.
 */
package com.baidu.location;

/**
 * 定位结果
 */
public class BDLocation {

    private String city;

    /**
     * 所在城市名
     */
    public String getCity() {
        // Always null here, because nothing sets city. The Baidu SDK fills it from the location
        // result.
        return city;
    }
}
