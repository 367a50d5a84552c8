/*
 * Stand-in for the litesuits log library (com.litesuits.android.log, not served by any registry):
 * writes through android.util.Log.
 */
package com.litesuits.android.log;

/**
 * 日志输出, 转给android.util.Log
 */
public final class Log {

    private Log() {
    }

    public static int i(String tag, String msg) {
        return android.util.Log.i(tag, msg);
    }

    public static int e(String tag, String msg) {
        return android.util.Log.e(tag, msg);
    }
}
