/*
 * Shows short toasts from a string or a string resource; the resource variants resolve the text
 * through the Context and then delegate to the String overload.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息工具类
 */
public class MessageUtils {

    /**
     * 显示短时间的 Toast
     */
    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示字符串资源的 Toast
     */
    public static void showToast(Context context, int resId) {
        // A call with no format arguments resolves to this fixed-arity overload rather than the
        // varargs one.
        showToast(context, context.getString(resId));
    }

    /**
     * 显示带格式化参数的字符串资源的 Toast，formatArgs 为资源中的格式化参数
     */
    public static void showToast(Context context, int resId, Object... formatArgs) {
        showToast(context, context.getString(resId, formatArgs));
    }
}
