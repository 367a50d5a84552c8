/*
 * Stores a single flag in the default shared preferences under bind_flag.
 */
package com.belvanex.app.linjin.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 百度推送的绑定状态
 */
public class BaiduPushUtils {

    private static final String KEY_BIND_FLAG = "bind_flag";

    /**
     * 保存是否已绑定百度推送：onBind 成功时为 true，onUnbind 成功时为 false
     */
    public static void setBind(Context context, boolean flag) {
        // commit writes synchronously, so the flag is saved by the time setBind returns.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_BIND_FLAG, flag).commit();
    }
}
