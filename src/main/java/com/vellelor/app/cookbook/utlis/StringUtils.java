/*
 * Null-safe empty and blank tests for strings, plus a varargs form that reports the first blank
 * argument.
 */
package com.vellelor.app.cookbook.utlis;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 判断字符串是否为空：null 或长度为0
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 判断字符串是否为空白：null、长度为0或只含空白字符
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 判断字符串是否不为空白
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    /**
     * 依次检查多个字符串，返回第一个空白字符串的下标；都不为空白时返回-1
     */
    public static int isBlank(String... strs) {
        // E.g. isBlank("a", " ", "") returns 1, and a call with no arguments returns -1; a single
        // argument resolves to the boolean overload.
        for (int i = 0; i < strs.length; i++) {
            if (isBlank(strs[i])) {
                return i;
            }
        }
        return -1;
    }
}
