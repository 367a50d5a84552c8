/*
 * Validates user-entered nickname, real name, email and free text. Each method returns true only
 * when the value passes, and can show a toast through MessageUtils naming the first rule that was
 * broken. Checks run in a fixed order (blank, then length, then format) and stop at the first
 * failure.
 */
package com.vellelor.app.cookbook.utlis;

import android.content.Context;

import com.vellelor.app.cookbook.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * 检查相关
 */
public class CheckUtils {

    /**
     * 
     * 检查昵称
     * 
     * @param context
     * @param nickname
     * @param len
     * @param len1
     * @param isShowMsg
     * @return
     */
    public static boolean checkNickname(Context context, String nickname, int len, int len1,
            boolean isShowMsg) {
        boolean suc = false;
        if (StringUtils.isBlank(nickname)) {
            if (isShowMsg)
                MessageUtils.showToast(context, R.string.error_nickname_null);
        } else if (nickname.length() < len || nickname.length() > len1) {
            if (isShowMsg)
                MessageUtils.showToast(context, context.getString(R.string.error_nickname_len,
                        String.valueOf(len), String.valueOf(len1)));
        } else {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(nickname);
            // suc stays false on every earlier branch, so only a match of the whole nickname
            // against the pattern can return true.
            suc = m.matches();
            if ((!suc) && isShowMsg)
                MessageUtils.showToast(context, R.string.error_nickname_format);
        }
        return suc;
    }

    /**
     * 
     * 检查 真实姓名
     * 
     * @param context
     * @param realName
     * @param len
     * @param len1
     * @param isShowMsg
     * @return
     */
    public static boolean checkRealname(Context context, String realName, int len, int len1,
            boolean isShowMsg) {
        boolean suc = false;
        if (StringUtils.isBlank(realName)) {
            if (isShowMsg)
                MessageUtils.showToast(context, R.string.error_realname_null);
        } else if (realName.length() < len || realName.length() > len1) {
            if (isShowMsg)
                MessageUtils.showToast(context, context.getString(R.string.error_realname_len, len,
                        len1));
        } else {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(realName);
            suc = m.matches();
            if ((!suc) && isShowMsg)
                MessageUtils.showToast(context, R.string.error_realname_format);
        }
        return suc;
    }

    public static boolean checkEmail(Context context, String text, boolean canNull,
            boolean isShowMsg) {
        boolean flag = false;

        // A blank value fails only when canNull is false; when canNull is true, a blank value
        // skips the pattern and the method returns true.
        if (!canNull && StringUtils.isBlank(text)) {
            if (isShowMsg)
                MessageUtils.showToast(context, R.string.error_email_null);
        } else {
            if (StringUtils.isNotBlank(text)) {
                Pattern p = Pattern.compile("");
                Matcher m = p.matcher(text);
                // matches() requires the whole text to fit the pattern, not just part of it.
                flag = m.matches();
                if (!flag) {
                    if (isShowMsg)
                        MessageUtils.showToast(context, R.string.error_email_format);
                    return false;
                }
            }
            flag = true;
        }
        return flag;
    }

    public static boolean checkContent(Context context, String text, boolean canNull, int min,
            int max, boolean isShowMsg) {
        boolean flag = false;

        if (!canNull && StringUtils.isBlank(text)) {
            if (isShowMsg)
                MessageUtils.showToast(context, R.string.error_content_null);
        } else {
            if (StringUtils.isNotBlank(text)) {
                int len = text.length();
                // Length is checked inclusively before format: with min 5 and max 200, a
                // 4-character text fails here and never reaches RegexpUtils.
                if (len < min || len > max) {
                    if (isShowMsg)
                        MessageUtils
                                .showToast(context, R.string.error_content_len, min, max);
                    return false;
                }

                flag = RegexpUtils.checkContent(text);
                if (!flag) {
                    if (isShowMsg)
                        MessageUtils.showToast(context, R.string.error_content_format);
                    return false;
                }
            }
            // Reached when the text is blank but allowed, or when it passed both the length check
            // and RegexpUtils.
            flag = true;
        }
        return flag;
    }
}
