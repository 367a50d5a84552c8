/*
 * Parses a string to long, mapping every unparseable input to 0.
 */
package com.vellelor.app.cookbook.utlis;

/**
 * 数字转换工具类
 */
public class NumberUtils {

    /**
     * 字符串转long，null、空白或不是整数时返回0
     */
    public static long convertTolong(String str) {
        if (StringUtils.isBlank(str)) {
            return 0L;
        }
        try {
            // Trimming lets " 42 " parse as 42; "4.2" or a value beyond Long.MAX_VALUE throws,
            // which yields 0.
            return Long.parseLong(str.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
