/*
 * Formats and compares times. It reformats "yyyy-MM-dd HH:mm:ss" strings, prints the current date,
 * checks elapsed milliseconds against the clock, turns a second count into hh:mm:ss, and renders
 * past times as relative Chinese labels. The two shared formatters are per-thread SimpleDateFormat
 * instances because that class keeps mutable state, and the other methods build a new formatter on
 * each call.
 */
package com.by.qiangliao.univ;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public final class TimeUtils {

    public static final String FORMAT_linphone = "yyyyMMdd";
    public static final String FORMAT_SSS = "yyyy-MM-dd HH:mm:ss.SSS";

    public static final String FORMAT_dd = "yyyy-MM-dd";
    /**
     * Each thread lazily gets its own "yyyy-MM-dd HH:mm:ss" parser, and formatData and
     * friendly_time both parse with it, so their input has to follow that pattern.
     */
    public static final ThreadLocal<SimpleDateFormat> dateFormater = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    };
    public static final ThreadLocal<SimpleDateFormat> dateFormater2 = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd");
        }
    };


    /**
     * 格式化时间
     *
     * @param dateStr
     * @param format
     * @return
     */
    public static String formatData(String dateStr, String format) {
        try {

            SimpleDateFormat sDateFormat = new SimpleDateFormat(format);

            // Parsing always uses the fixed seconds pattern and only the output follows format.
            // Any failure, such as a bad pattern or text that doesn't parse, returns dateStr
            // unchanged.
            return sDateFormat.format(dateFormater.get().parse(dateStr));
        } catch (Exception e) {
            return dateStr;//就把原生字符串返回。不然程序会崩溃的
        }

    }

    public static String getCurrentDate(String format) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(format);

        return "" + sDateFormat.format(new Date());
    }


    /**
     * 时间是不是超过1小时
     *
     * @param lastTime
     * @return
     */
    public static boolean isOver1Hour(long lastTime) {
        Calendar cal = Calendar.getInstance();
        // The check is strictly greater than, so exactly 3600000 ms still gives false, and a
        // lastTime in the future gives a negative difference and false.
        return cal.getTimeInMillis() - lastTime > 3600000;
    }


    /**
     * 时间是不是超过1分钟
     *
     * @param lastTime
     * @return
     */
    public static boolean isOver1Minute(long lastTime) {
        Calendar cal = Calendar.getInstance();
        return cal.getTimeInMillis() - lastTime > 60000;
    }

    /**
     * 格式化秒，转化成小时:分钟:秒
     *
     * @param miss
     * @return
     */
    public static String formatMiss(int miss) {
        // Hours are not capped at 24 and each part is padded to two digits, e.g. 3725 → 1 h, 2
        // min, 5 s → "01:02:05", and 360000 → "100:00:00".
        String hh = "";
        if (miss / 3600 > 9)
            hh = "" + miss / 3600;
        else
            hh = "0" + miss / 3600;
        String mm = "";
        if ((miss % 3600) / 60 > 9)
            mm = "" + (miss % 3600) / 60;
        else
            mm = "0" + (miss % 3600) / 60;
        String ss = "";
        if ((miss % 3600) % 60 > 9)
            ss = "" + (miss % 3600) % 60;
        else
            ss = "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }


    public static String friendly_time(String sdate) {
        if (StringUtils.isBlank(sdate))
            return "";
        Date time = null;

        try {
            time = dateFormater.get().parse(sdate);
        } catch (ParseException e) {
            e.printStackTrace();
            return sdate;
        }


        String ftime = "";
        Calendar cal = Calendar.getInstance();


        String curDate = dateFormater2.get().format(cal.getTime());
        String paramDate = dateFormater2.get().format(time);
        // On the same local date it shows minutes, at least 1, when under an hour, and otherwise
        // whole hours, e.g. 90 minutes ago → "1小时前".
        if (curDate.equals(paramDate)) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
            else
                ftime = hour + "小时前";
            return ftime;
        }

        // Days count whole 86400000 ms periods of local time, so boundaries are local midnights.
        long lt = (time.getTime() + cal.getTimeZone().getOffset(time.getTime())) / 86400000;
        long ct = (cal.getTimeInMillis() + cal.getTimeZone().getOffset(cal.getTimeInMillis())) / 86400000;
        // days counts local midnights crossed: 1 gives 昨天, 2 gives 前天, 3–10 gives "N天前", and more
        // than 10 gives the yyyy-MM-dd date. A time in the future makes days negative, matches no
        // branch and returns an empty string.
        int days = (int) (ct - lt);
        if (days == 0) {
            int hour = (int) ((cal.getTimeInMillis() - time.getTime()) / 3600000);
            if (hour == 0)
                ftime = Math.max((cal.getTimeInMillis() - time.getTime()) / 60000, 1) + "分钟前";
            else
                ftime = hour + "小时前";
        } else if (days == 1) {
            ftime = "昨天 ";
        } else if (days == 2) {
            ftime = "前天 ";
        } else if (days > 2 && days <= 10) {
            ftime = days + "天前";
        } else if (days > 10) {
            ftime = dateFormater2.get().format(time);
        }
        return ftime;
    }

    /**
     * 判断两个时间是否在同一天
     *
     * @param srcTime 待检测的时间
     * @param dstTime 用来检测的时间
     * @return
     */
    public static boolean isInSameDay(long srcTime, long dstTime) {
        // Negative millis return false before any Calendar work. Otherwise both times are compared
        // by year and day-of-year in the default time zone.
        if (srcTime < 0 || dstTime < 0) {
            return false;
        }
        Calendar srcCal = Calendar.getInstance();
        srcCal.setTimeInMillis(srcTime);
        Calendar dstCal = Calendar.getInstance();
        dstCal.setTimeInMillis(dstTime);
        if (srcCal.get(Calendar.YEAR) == dstCal.get(Calendar.YEAR)
                && srcCal.get(Calendar.DAY_OF_YEAR) == dstCal.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }


}
