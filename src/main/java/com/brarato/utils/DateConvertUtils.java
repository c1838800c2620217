/*
 * Converts between Date, Calendar, formatted strings and millisecond timestamps, and finds the
 * start of the month, year or week around a date. Each conversion creates its own SimpleDateFormat
 * in the China locale, so calls share no formatter state. A parse failure becomes null or 0
 * instead of an exception, and callers must check for it. The boundary methods all go through
 * startOfDay, which clears the time fields in the default time zone before the day field is moved.
 */
package com.brarato.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期与字符串、时间戳之间的转换。不带格式的重载都按 "yyyy-MM-dd" 处理，时间戳单位为毫秒。
 */
public class DateConvertUtils {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";

    private static final String[] WEEK_DAYS = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private DateConvertUtils() {
    }

    /**
     * 按 pattern 格式化日期；date 为 null 时返回 null。
     */
    public static String dateToString(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        // A formatter is created on each call, so these static methods can run on several threads;
        // a shared SimpleDateFormat could not.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String dateToString(Date date) {
        return dateToString(date, DEFAULT_PATTERN);
    }

    /**
     * 按 pattern 解析字符串；字符串为空或格式不符时返回 null。
     */
    public static Date stringToDate(String dateStr, String pattern) {
        if (dateStr == null || dateStr.length() == 0) {
            return null;
        }
        try {
            // The parser is lenient by default, so a day 30 in February rolls over into March
            // instead of failing; null comes back only when the text does not fit the pattern.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date stringToDate(String dateStr) {
        return stringToDate(dateStr, DEFAULT_PATTERN);
    }

    /**
     * 按 pattern 解析为 Calendar；解析失败时返回 null。
     */
    public static Calendar stringToCalendar(String dateStr, String pattern) {
        Date date = stringToDate(dateStr, pattern);
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * 毫秒时间戳按 pattern 格式化。
     */
    public static String timeStampToDate(long timeStamp, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeStamp));
    }

    /**
     * 日期字符串转毫秒时间戳；解析失败时返回 0。
     */
    public static long dateToTimeStamp(String dateStr, String pattern) {
        Date date = stringToDate(dateStr, pattern);
        // A parse failure and the epoch instant both give 0.
        return date == null ? 0L : date.getTime();
    }

    public static long dateToTimeStamp(String dateStr) {
        return dateToTimeStamp(dateStr, DEFAULT_PATTERN);
    }

    /**
     * date 所在月的第一天 00:00:00。
     */
    public static Date getFirstDayOfMonth(Date date) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * date 所在月的最后一天 00:00:00。
     */
    public static Date getLastDayOfMonth(Date date) {
        Calendar calendar = startOfDay(date);
        // getActualMaximum follows the length of the month, so February gives 29 in a leap year
        // and 28 otherwise.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return calendar.getTime();
    }

    /**
     * date 所在年的 1 月 1 日 00:00:00。
     */
    public static Date getFirstDayOfYear(Date date) {
        Calendar calendar = startOfDay(date);
        calendar.set(Calendar.DAY_OF_YEAR, 1);
        return calendar.getTime();
    }

    /**
     * 本周周一 00:00:00（周一作为一周的第一天）。
     */
    public static Date getFirstDayOfWeek() {
        Calendar calendar = startOfDay(new Date());
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK: 周日为 1、周一为 2，周日往前退 6 天到本周一
        int offset = dayOfWeek == Calendar.SUNDAY ? -6 : Calendar.MONDAY - dayOfWeek;
        // Example: a Wednesday has DAY_OF_WEEK 4, so offset = 2 − 4 = −2; add() carries across
        // month and year edges, so the Monday can fall in the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTime();
    }

    /**
     * date 的后一天（时分秒不变）。
     */
    public static Date getDayAfter(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // add() on DAY_OF_MONTH carries into the month and year, so the last day of December
        // becomes January 1 of the next year.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }

    /**
     * 两个日期是否为同一天。
     */
    public static boolean isSameDate(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }
        Calendar c1 = Calendar.getInstance();
        c1.setTime(date1);
        Calendar c2 = Calendar.getInstance();
        c2.setTime(date2);
        // Year and day of year are compared in the default time zone, so two instants an hour
        // apart on either side of midnight count as different days.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 日期对应的星期，如 "星期一"。
     */
    public static String getWeekOfDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 gives an index into
        // WEEK_DAYS, which starts with Sunday.
        return WEEK_DAYS[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * Milliseconds are cleared as well, so boundaries built from the same day are equal Dates;
     * date must not be null.
     */
    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }
}
