/*
 * Stand-in for the Baidu push SDK (com.baidu.android.pushservice, not served by any registry):
 * the push service is an outside service, so starting and stopping it reaches nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 百度推送服务的开启与关闭
 */
public class PushManager {

    /**
     * 开启推送服务; 绑定结果由推送服务以广播送给PushMessageReceiver.onBind, 此处不连接外部服务
     *
     * @param loginType 登录方式(0: api key)
     * @param apiKey    百度推送的api key
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }

    /**
     * 关闭推送服务
     */
    public static void stopWork(Context context) {
    }
}
