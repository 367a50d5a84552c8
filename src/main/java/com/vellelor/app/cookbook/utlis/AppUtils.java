/*
 * Reads one meta-data value from the app's own manifest entry and opens the phone dialer with a
 * number filled in; both methods are stateless and use only the Context passed in.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

/**
 * 应用相关工具类
 */
public class AppUtils {

    /**
     * 读取 AndroidManifest.xml 中 application 节点下的 meta-data 值
     *
     * @return 值的字符串形式，没有该项时返回null
     */
    public static String getMetaValue(Context context, String metaKey) {
        try {
            // GET_META_DATA is required here, because without it ai.metaData stays null and every
            // lookup returns null.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null && metaData.get(metaKey) != null) {
                // String.valueOf also turns non-text values into text, e.g. a meta-data value 123
                // stored as an Integer gives "123".
                return String.valueOf(metaData.get(metaKey));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 打开拨号界面并填好电话号码
     */
    public static void toPhone(Context context, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        context.startActivity(intent);
    }
}
