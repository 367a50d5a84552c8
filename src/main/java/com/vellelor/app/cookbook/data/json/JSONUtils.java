/*
 * Provides null-tolerant typed getters over org.json. Each one takes the parent object, a key and
 * a fallback, and returns the fallback when the parent is null. Otherwise it calls the matching
 * JSONObject getter and turns any JSONException into the fallback.
 */
package com.vellelor.app.cookbook.data.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取 JSON 的工具：键不存在、值为 null（JSONObject.NULL）或类型不符时返回默认值，不抛出异常。
 * 数字按 org.json 的规则转换（如 "12" 可读作 12）。
 */
public class JSONUtils {

    /**
     * For example, {"n":"12"} gives 12, while {"n":true} or a missing "n" gives defaultValue.
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.getInt(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * Behaves the same way as getInt, but with long range, for ids and timestamps.
     */
    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * The value is read as a double and narrowed to float, so it keeps about seven significant
     * digits.
     */
    public static float getFloat(JSONObject jsonObject, String key, float defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return (float) jsonObject.getDouble(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * A number such as 1 is not a boolean here, so it falls back to defaultValue.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.getBoolean(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * 值不是字符串时返回它的文本，例如对象或数组返回其 JSON 文本
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        // isNull is checked first because getString converts any non-string value to text, and
        // JSONObject.NULL would otherwise come back as text instead of defaultValue.
        if (jsonObject == null || jsonObject.isNull(key)) {
            return defaultValue;
        }
        try {
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * A key that holds a string or an array returns defaultValue, the same as a missing key.
     */
    public static JSONObject getJSONObject(JSONObject jsonObject, String key, JSONObject defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }
        try {
            return jsonObject.getJSONObject(key);
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * 键不存在或不是数组时返回 null
     */
    public static JSONArray getJSONArray(JSONObject jsonObject, String key) {
        // Callers must check for null before iterating over the result.
        if (jsonObject == null) {
            return null;
        }
        try {
            return jsonObject.getJSONArray(key);
        } catch (JSONException e) {
            return null;
        }
    }
}
