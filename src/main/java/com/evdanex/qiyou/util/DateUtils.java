/*
 * Formats and parses dates with the fixed patterns in DatePattern. Every call builds a fresh
 * SimpleDateFormat with Locale.CHINA through format, so no formatter instance is shared between
 * calls or threads. Server times in seconds go through long2Date.
 */
package com.evdanex.qiyou.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化。服务器的 createtime 为秒级时间戳。
 */
public class DateUtils {

    public enum DatePattern {
        /** 2024-01-31 08:05:09 */
        ALL_TIME("yyyy-MM-dd HH:mm:ss"),
        /** 2024-01-31 08:05 */
        ONLY_MINUTE("yyyy-MM-dd HH:mm"),
        /** 01-31 08:05:09 */
        ONLY_MONTH_SEC("MM-dd HH:mm:ss"),
        /** 2024-01-31 */
        ONLY_DAY("yyyy-MM-dd"),
        /** 2024年01月31日 */
        ONLY_DAY1("yyyy年MM月dd日");

        private final String pattern;

        DatePattern(String pattern) {
            this.pattern = pattern;
        }

        public String getPattern() {
            return pattern;
        }
    }

    /** 今天，yyyy-MM-dd */
    public static String getNowDate() {
        return getNowDate(DatePattern.ONLY_DAY);
    }

    public static String getNowDate(DatePattern pattern) {
        return dateToString(new Date(), pattern);
    }

    /** 秒级时间戳转文字 */
    public static String long2Date(long seconds, DatePattern pattern) {
        // Multiplies by 1000L in long arithmetic because Date takes milliseconds; for example,
        // 1700000000 seconds becomes 1700000000000 ms.
        return dateToString(new Date(seconds * 1000L), pattern);
    }

    /** 按格式解析，解析不了返回 null */
    public static Date dateStringToDate(String date, DatePattern pattern) {
        if (date == null) {
            return null;
        }
        try {
            // parse reads from the start of the string and may ignore trailing text, so
            // "2024-01-31 extra" with ONLY_DAY still gives a date; only ParseException is mapped
            // to null.
            return format(pattern).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToString(Date date, DatePattern pattern) {
        return format(pattern).format(date);
    }

    private static SimpleDateFormat format(DatePattern pattern) {
        // The formatter uses the device's default time zone, so the same timestamp can print as a
        // different day in another zone.
        return new SimpleDateFormat(pattern.getPattern(), Locale.CHINA);
    }
}
