/*
 * Offers static get and set over one private preferences file. The typed accessor is chosen from
 * the runtime class of the default or the value, and anything that is neither Long nor Boolean is
 * handled as a String.
 */
package com.vellelor.app.cookbook.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 简单的键值存储，按值的类型（Long、Boolean、String）读写 SharedPreferences 文件 FILE_NAME
 */
public class VelleLorSharedPreferences {

    private static final String FILE_NAME = "velle_lor_shared";

    /**
     * 按默认值的类型读取；返回值的类型与默认值相同
     */
    public static Object getValue(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Numbers must be passed as Long, for example 0L and not 0. An Integer falls through to
        // the String branch, and the cast there throws ClassCastException.
        if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else {
            // A null default reaches this branch and comes back as null when the key is absent.
            return sp.getString(key, (String) defaultValue);
        }
    }

    /**
     * 按值的类型保存
     */
    public static void setValue(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE).edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes synchronously and blocks until the file is saved.
        editor.commit();
    }
}
