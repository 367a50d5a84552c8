/*
 * Null-tolerant emptiness checks for any Collection, so callers need no separate null test.
 */
package com.vellelor.app.cookbook.utlis;

import java.util.Collection;

/**
 * 集合工具类
 */
public class ArrayUtils {

    /**
     * 集合为 null 或没有元素时返回true
     */
    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 集合至少有一个元素时返回true
     */
    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }
}
