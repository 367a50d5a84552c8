/*
 * Static helpers that read device and system values and show or hide the soft keyboard. Each call
 * reads fresh values from the given Context or Build, and nothing is cached.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 系统与设备相关工具类
 */
public class AndroidUtils {

    /**
     * 系统SDK版本号，如 19
     */
    public static int getAndroidSDKCode() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 系统版本名称，如 "4.4.2"
     */
    public static String getAndroidSDKName() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 读取颜色资源
     */
    @SuppressWarnings("deprecation")
    public static int getColor(Context context, int colorResId) {
        // Resources.getColor(int) without a theme is deprecated, hence the suppression. It throws
        // Resources.NotFoundException when the id does not exist.
        return context.getResources().getColor(colorResId);
    }

    /**
     * 按名称和类型（如 "drawable"、"id"）查找本应用的资源id，找不到时返回0
     */
    public static int getResourceId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidthByContext(Context context) {
        // Display metrics follow the current configuration, so the width and height values swap
        // when the device rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeightByContext(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 隐藏输入框的软键盘
     */
    public static void hideSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token ties the request to the window that holds the field. Flags 0 hides the
        // keyboard whether it was shown implicitly or explicitly.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * 为输入框弹出软键盘（调用方先让输入框获得焦点）
     */
    public static void showSoftInput(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT marks the request as not made directly by the user, so the system may
        // decline it.
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
