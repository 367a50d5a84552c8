/*
 * Wraps android.util.Log with a global switch and a minimum level. Both are public static fields,
 * so a change applies to every later call.
 */
package com.vellelor.app.cookbook.log;

import android.util.Log;

/**
 * 日志输出：经 android.util.Log 输出，由 isEnable 总开关和 policy 控制。
 * policy 是输出的最低级别（android.util.Log 的 VERBOSE=2、DEBUG=3、INFO=4），低于它的日志不输出。
 */
public class Logger {

    private static final String TAG = "VelleLor";

    /**
     * 是否输出日志
     */
    public static boolean isEnable = false;

    /**
     * 输出的最低日志级别
     */
    public static int policy = Log.VERBOSE;

    /**
     * 以默认 TAG、DEBUG 级别输出
     */
    public static void log(String msg) {
        d(TAG, msg);
    }

    public static void v(String tag, String msg) {
        if (isLoggable(Log.VERBOSE)) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isLoggable(Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isLoggable(Log.INFO)) {
            Log.i(tag, msg);
        }
    }

    private static boolean isLoggable(int level) {
        // Nothing is written until isEnable is set to true. E.g. with policy at DEBUG (3), v is
        // dropped because 2 < 3, while d and i are written.
        return isEnable && level >= policy;
    }
}
