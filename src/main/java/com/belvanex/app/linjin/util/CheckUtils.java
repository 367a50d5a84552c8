/*
 * Static checks, each showing a toast from a string resource and returning false at the first rule
 * that fails, and true otherwise. Because they return booleans, callers can chain them with && so
 * that only the first failing message appears.
 */
package com.belvanex.app.linjin.util;

import android.content.Context;

import com.vellelor.app.cookbook.utlis.MessageUtils;
import com.vellelor.app.cookbook.utlis.RegexpUtils;
import com.vellelor.app.cookbook.utlis.StringUtils;
import com.belvanex.app.linjin.R;

/**
 * 输入检查：在基础库的检查之外加上手机号、密码、非空和内容格式的检查，不通过时提示错误
 */
public class CheckUtils extends com.vellelor.app.cookbook.utlis.CheckUtils {

    /**
     * 检查非空
     * 
     * @param context
     * @param text
     * @param errorResId 为空时提示的文字
     * @return
     */
    public static boolean checkNotBlank(Context context, String text, int errorResId) {
        if (StringUtils.isBlank(text)) {
            MessageUtils.showToast(context, errorResId);
            return false;
        }
        return true;
    }

    /**
     * 检查手机号码：不能为空，须为 11 位手机号
     * 
     * @param context
     * @param phone
     * @return
     */
    public static boolean checkPhone(Context context, String phone) {
        // Blank is tested first, so empty input shows the missing-number message and never reaches
        // the format check.
        if (StringUtils.isBlank(phone)) {
            MessageUtils.showToast(context, R.string.error_phone_null);
            return false;
        }
        // The format rule lives in RegexpUtils.checkPhoneContent; this method only chooses which
        // message to show.
        if (!RegexpUtils.checkPhoneContent(phone)) {
            MessageUtils.showToast(context, R.string.error_phone_format);
            return false;
        }
        return true;
    }

    /**
     * 检查密码：不能为空，须为 6 到 20 位字母、数字或 !$#%
     * 
     * @param context
     * @param password
     * @return
     */
    public static boolean checkPassword(Context context, String password) {
        // Same order as checkPhone: the missing-password message first, then the format message.
        if (StringUtils.isBlank(password)) {
            MessageUtils.showToast(context, R.string.error_password_null);
            return false;
        }
        if (!RegexpUtils.checkPassword(password)) {
            MessageUtils.showToast(context, R.string.error_password_format);
            return false;
        }
        return true;
    }

    /**
     * 检查内容格式：只能由字母、数字、中文、全角字符、Latin-1 字符及中文标点组成
     * 
     * @param context
     * @param text 已检查过非空
     * @return
     */
    public static boolean checkContent(Context context, String text) {
        // Only the format message can be shown from this method.
        if (!RegexpUtils.checkContent(text)) {
            MessageUtils.showToast(context, R.string.error_content_format);
            return false;
        }
        return true;
    }
}
