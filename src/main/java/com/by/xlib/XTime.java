/*
 * Formats the current moment as text in one of five patterns through a single helper. The pattern
 * fields are public and not final, so reassigning one changes every later call that uses it.
 */
package com.by.xlib;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class XTime {
    public static String DEFAULT_DATE_FORMAT = "yyyy-MM-dd";
    public static String DEFAULT_TIME_FORMAT = "HH:mm:ss";
    public static String DEFAULT_TIME_FORMAT_MS = "HH:mm:ss.SSS";
    public static String DEFAULT_TICK_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static String DEFAULT_TICK_FORMAT_MS = "yyyy-MM-dd HH:mm:ss.SSS";
    // 通用当前日期时分秒
    private static String NowDateTime(String format) {
        // A new SimpleDateFormat on each call uses the default locale and time zone and shares no
        // formatter between threads.
        DateFormat df = new SimpleDateFormat(format);
        String now = df.format(new Date());

        return now;
    }

    public static String NowDate() {
        return NowDateTime(DEFAULT_DATE_FORMAT);
    }

    public static String NowTime() {
        return NowDateTime(DEFAULT_TIME_FORMAT);
    }

    public static String NowTimeMS() {
        return NowDateTime(DEFAULT_TIME_FORMAT_MS);
    }

    /**
     * The tick pattern joins date and time, giving 19 characters, or 23 with milliseconds.
     */
    public static String NowTick() {
        return NowDateTime(DEFAULT_TICK_FORMAT);
    }

    public static String NowTickMS() {
        return NowDateTime(DEFAULT_TICK_FORMAT_MS);
    }
}
