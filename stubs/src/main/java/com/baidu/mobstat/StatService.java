/*
 * Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat): its only work is reporting
 * page visits to Baidu's outside analytics service, which no run may reach, so nothing is sent.
 */
package com.baidu.mobstat;

import android.content.Context;

/**
 * 百度统计: 页面开始/结束
 */
public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
