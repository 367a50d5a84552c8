/*
 * Thin wrappers that turn millisecond timestamps or a Date into display strings through DateUtils
 * patterns, plus a money formatter.
 */
package com.belvanex.app.linjin.util;

import com.vellelor.app.cookbook.utlis.DateUtils;

import java.text.DecimalFormat;
import java.util.Date;

/**
 * 日期与金额的显示格式；时间均为毫秒数
 */
public class DateFormatUtils {

    /**
     * 金额最多保留两位小数，去掉末尾的 0，例如 12.50 显示为 12.5，10.00 显示为 10
     */
    private static final DecimalFormat MONEY_FORMAT = new DecimalFormat("#0.##");

    /**
     * 活动起止日期，格式：yyyy.MM.dd
     */
    public static String getEventFormatDate(long time) {
        return DateUtils.date2String(new Date(time), "yyyy.MM.dd");
    }

    /**
     * 活动结果公布日，格式：M月d（调用处接“日”）
     */
    public static String getEventDate(long time) {
        // 5 March gives 3月5.
        return DateUtils.date2String(new Date(time), "M月d");
    }

    /**
     * 完整时间，格式：yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatEntireDate(long time) {
        return DateUtils.date2String(new Date(time), DateUtils.FORMAT02);
    }

    /**
     * 完整日期，格式：yyyy-MM-dd
     */
    public static String getFormatEntireDayDate(long time) {
        return DateUtils.date2String(new Date(time), DateUtils.FORMAT03);
    }

    /**
     * 消息列表的时间，与消息主页相同，格式：yyyy.MM.dd HH:mm
     */
    public static String getMessageMainTime(Date date) {
        return DateUtils.date2String(date, DateUtils.FORMAT06);
    }

    /**
     * 金额，单位元
     */
    public static String getMoney(float money) {
        // For example 12.5f gives 12.5, 0.1f gives 0.1 and 10f gives 10.
        return MONEY_FORMAT.format(money);
    }
}
