/*
 * Logs a failed OSS operation at error level, with its message and stack trace, and returns
 * nothing to the caller.
 */
package com.belvanex.app.linjin.util;

import android.util.Log;

import com.alibaba.sdk.android.oss.model.OSSException;

/**
 * OSS 操作失败的处理：记录失败原因，调用处再返回失败结果
 */
public class HandleException {

    private static final String TAG = "HandleException";

    public static void handleException(OSSException e) {
        Log.e(TAG, "OSS操作失败: " + e.getMessage(), e);
    }
}
