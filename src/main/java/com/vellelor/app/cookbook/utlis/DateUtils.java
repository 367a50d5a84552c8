/*
 * Formats and parses dates with SimpleDateFormat patterns, and turns a millisecond count into
 * hour, minute and second text. date2String and string2Date do the work; the convert helpers and
 * getNowDate only choose a pattern and delegate to them. A new SimpleDateFormat is built for each
 * call, so no formatter instance is shared between threads.
 */
package com.vellelor.app.cookbook.utlis;

import android.annotation.SuppressLint;
import android.content.Context;

import com.vellelor.app.cookbook.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * 
 * 处理日期方法类
 */
public class DateUtils {
    
    /**
     * 日期格式01 <br/>
     * yyyy-MM-dd HH:mm 
     */
    public static final String FORMAT01 = "yyyy-MM-dd HH:mm";
    
    /**
     * 日期格式02 <br/>
     * yyyy-MM-dd HH:mm:ss 
     */
    public static final String FORMAT02 = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * 日期格式03<br/>
     * yyyy-MM-dd 
     */
    public static final String FORMAT03 = "yyyy-MM-dd";
    
    /**
     * 日期格式04
     */
    public static final String FORMAT04 = "yyyy-MM-dd";
    
    /**
     * 日期格式05
     */
    public static final String FORMAT05 = "";
    
    /**
     * 日期格式06<br/>
     * yyyy.MM.dd HH:mm 
     */
    public static final String FORMAT06 = "yyyy.MM.dd HH:mm";

    /**
     * 
     * 把Date转换成字符.
     * 
     * @param date
     * @param dateFormat
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String date2String(final Date date, final String dateFormat) {
        // A null date or a blank pattern throws here. A pattern that SimpleDateFormat rejects
        // throws from the constructor below, which sits outside the try, while a failure inside
        // format returns null.
        if (StringUtils.isBlank(dateFormat) || date == null) {
            throw new IllegalArgumentException("param can not be null");
        }
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        String str = null;
        try {
            str = sdf.format(date);
        } catch (Exception e) {
        }
        return str;
    }

    /**
     * 
     * 把 字符转换成Date
     * 
     * @param str
     * @param dateFormat
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date string2Date(final String str, final String dateFormat) {
        if (StringUtils.isBlank(dateFormat) || StringUtils.isBlank(str)) {
            throw new IllegalArgumentException("param can not be null");
        }
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
        try {
            // Unparseable text gives null instead of an exception. parse reads from the start of
            // the string and does not require the whole string to be used.
            date = sdf.parse(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 
     * 获取当前日期
     * 
     * @param dateFormat
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static Date getNowDate(final String dateFormat) {
        // The round trip through the pattern drops every field the pattern lacks. With FORMAT03
        // the result is midnight of the current day in the default time zone; with FORMAT01 the
        // seconds and milliseconds become zero.
        final String str = DateUtils.date2String(new Date(), dateFormat);
        return DateUtils.string2Date(str, dateFormat);
    }

    /**
     * 
     * 格式：yyyy-MM-dd HH:mm
     * 
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDateToString(final Date date) {
        return date2String(date, FORMAT01);
    }

    /**
     * 
     * 格式：yyyy-MM-dd HH:mm:ss
     * 
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDateToFullString(final Date date) {
        return date2String(date, FORMAT02);
    }

    /**
     * 
     * 按FORMAT04格式化日期
     * 
     * @param date
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String convertDateToSimpleString(final Date date) {
        return date2String(date, FORMAT04);
    }

    /**
     * 
     * 获取时间文件名(FORMAT05格式)
     * 
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String getTimeFileName() {
        return date2String(new Date(), FORMAT05);
    }


    /**
     * 
     * 验证是否超时, 暂不可用
     * @param now
     * @param unit
     * @param num
     * @return
     */
    @Deprecated
    public static boolean checkExpire(Date now, TimeUnit unit, int num) {
        throw new RuntimeException("java.lang.NoSuchFieldError: java.util.concurrent.TimeUnit.DAYS");
    }
    
    /**
     * 
     * 验证是否超时, 暂不可用
     * @param now
     * @param reserved 预约时间
     * @param unit
     * @param num
     * @return
     */
    @Deprecated
    public static boolean checkExpire(Date now, Date reserved, TimeUnit unit, int num) {
        throw new RuntimeException("java.lang.NoSuchFieldError: java.util.concurrent.TimeUnit.DAYS");
    }
    
    /**
     * 把毫秒数格式化为时分秒文本
     * 
     * @param ctx
     * @param msel
     * @return
     */
    public static String getFormatTime(Context ctx, long msel) {
        String time = "";
        long salatotal = 0L;
        long hourtotal = 0L;
        long minutestotal = 0L;

        // Integer division truncates each part. For msel 3725000: salatotal is 3725000 / 3600000 =
        // 1, hourtotal is 125000 / 60000 = 2 and minutestotal is 5000 / 1000 = 5. The text reads
        // 1, the hour string, 2, the minute string, 5, the second string, and leftover
        // milliseconds are dropped.
        salatotal = msel / 1000 / 60 / 60;
        hourtotal = (msel - salatotal * 60 * 60 * 1000) / 1000 / 60;
        minutestotal = (msel - salatotal * 60 * 60 * 1000 - hourtotal * 60 * 1000) / 1000;
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append("");

        // Zero parts are skipped, so 3600000 gives only the hour part and any msel under 1000
        // gives an empty string.
        if (salatotal > 0)
            sbBuffer.append(salatotal).append(ctx.getString(R.string.hour));
        if (hourtotal > 0)
            sbBuffer.append(hourtotal).append(ctx.getString(R.string.minute));
        if (minutestotal > 0)
            sbBuffer.append(minutestotal).append(ctx.getString(R.string.second));

        time = sbBuffer.toString();
        return time;
    }
}
