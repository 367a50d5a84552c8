package com.vellelor.app.cookbook.utlis;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户相关的工具类<br>
 * 
 */
public class RegexpUtils {

    /**
     * 密码没有任何问题
     */
    public final static int PASSWORD_OK = 0;
    /**
     * 密码重复
     */
    public final static int PASSWORD_REPEAT = 1;
    /**
     * 密码顺序
     */
    public final static int PASSWORD_NUM_SERIAL = 2;

    /**
     * 校验内容是否符合系统定义的规范.<br>
     * 只能由英文字母、数字、中文、全角字符、Latin-1字符及中文标点组成, 长度不能少于1
     * 
     * @param content .
     * @return
     */
    public static boolean checkContent(String content) {
        Pattern p1 = Pattern.compile("^[A-Za-z0-9\u4E00-\u9FA5\uFF00-\uFFFF\u0000-\u00FF\u3000-\u303F]+$");
        Matcher m1 = p1.matcher(content);

        return m1.matches();
    }

    /**
     * 邮箱的正则表达式.<br>
     * 
     * @param email .
     * @return
     */
    public static boolean checkEmail(String email) {
        // 完成定义， 符合必须为电子邮件的格式
        Pattern p2 = Pattern.compile("^[a-zA-Z0-9_+.-]+\\@([a-zA-Z0-9-]+\\.)+[a-zA-Z0-9]{2,4}$");
        Matcher m2 = p2.matcher(email);
        return m2.matches();
    }

    /**
     * 昵称的最大长度.<br>
     * 
     * @param username .
     * @return
     */
    public static boolean checkUsernameLen(String username) {
        Pattern p = Pattern.compile("^.{1,16}$");
        Matcher m = p.matcher(username);

        return m.matches();
    }

    /**
     * 条件长度验证.<br>
     * 
     * @param str .
     * @param minLen 最小长度.
     * @param maxLen 最大长度.
     * @return
     */
    public static boolean checkStringLen(String str, int minLen, int maxLen) {
        StringBuffer sb = new StringBuffer("^.{");
        sb.append(minLen).append(",").append(maxLen).append("}$");
        Pattern p = Pattern.compile(sb.toString());
        Matcher m = p.matcher(str);

        return m.matches();
    }

    /**
     * 昵称验证.<br>
     * 
     * @param username .
     * @return
     */
    public static boolean checkUsernameContent(String username) {
        Pattern p1 = Pattern.compile("^[0-9a-zA-Z\\u4E00-\\u9FA5\\_]{1,16}$");
        Matcher m1 = p1.matcher(username);
        return m1.matches();
    }
    
    /**
     * 验证手机号码的长度
     * @param phone
     * @return
     */
    public static boolean checkPhoneLen(String phone) {
        Pattern p = Pattern.compile("^.{11}$");
        Matcher m = p.matcher(phone);

        return m.matches();
    }

    /**
     * 简单的手机号码验证.<br>
     * 
     * @param phone .
     * @return
     */
    public static boolean checkPhoneContent(String phone) {
        Pattern p = Pattern.compile("^[1](3|4|5|7|8)[0-9]{9}$");
        Matcher m = p.matcher(phone);

        return m.matches();
    }

    /**
     * 简单的验证验证码长度.<br>
     * 
     * @param captcha .
     * @return
     */
    public static boolean checkCaptchaLen(String captcha) {
        Pattern p = Pattern.compile("^.{5}$");
        Matcher m = p.matcher(captcha);

        return m.matches();
    }

    /**
     * 简单的验证验证码内容.<br>
     * 
     * @param captcha .
     * @return
     */
    public static boolean checkCaptchaContent(String captcha) {
        Pattern p = Pattern.compile("^[0-9]{5}$");
        Matcher m = p.matcher(captcha);

        return m.matches();
    }

    /**
     * 简单的密码验证.<br>
     * 
     * @param password .
     * @return
     */
    public static boolean checkPassword(String password) {
        Pattern p = Pattern.compile("^[0-9a-zA-Z!$#%]{6,20}$");
        Matcher m = p.matcher(password);

        return m.matches();
    }
    
    /**
     * 验证密码长度
     * @param password
     * @return
     */
    public static boolean checkPasswordLen(String password) {
        Pattern p = Pattern.compile("^.{7,}$");
        Matcher m = p.matcher(password);

        return m.matches();
    }

    /**
     * 密码不能是重复的字符，或者连续的数字、字母.<br>
     * 
     * @param password .
     * @return
     */
    public static int checkPasswordContent(String password) {
        int ret = PASSWORD_OK;

        // 检查密码是否全部由同一个字符组成
        boolean isrepeat = true;
        String firstnum = password.substring(0, 1);
        for (int i = 1; i < password.length(); i++) {
            String tmpnum = "";
            if (i + 1 >= password.length()) {
                tmpnum = password.substring(i);
            } else {
                tmpnum = password.substring(i, i + 1);
            }

            if (!firstnum.equals(tmpnum)) {
                isrepeat = false;
                break;
            }
        }

        if (isrepeat) {
            return PASSWORD_REPEAT;
        }

        // 密码不能是连续的数字或字母顺序
        String p0 = "0123456789";
        String p1 = "9876543210";
        String p2 = "abcdefghijklmnopqrstuvwxyz";
        String p3 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        if (p0.indexOf(password) >= 0 || p1.indexOf(password) >= 0 || p2.indexOf(password) >= 0
                || p3.indexOf(password) >= 0) {
            ret = PASSWORD_NUM_SERIAL;
        }

        return ret;
    }
}
