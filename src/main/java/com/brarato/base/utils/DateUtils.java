/*
 * Date arithmetic on Calendar in the default time zone. One method shifts a date by a number of
 * months and steps back one day, giving the last day of a period that starts on that date. Another
 * steps forward a single day, and a third lists every day between two yyyy-MM-dd strings as
 * Calendar objects.
 */
package com.brarato.base.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    public static Date getDateStrLastMonthDate(Date date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Setting MONTH is lenient: 31 Jan 2023 plus one month is 31 Feb, which normalizes to 3
        // Mar, and month values past 11 roll into the next year.
        calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) + month);
        int checkDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A result of 2 or 3 March means February overflowed. For an original day of 30 or 31, the
        // date is pulled back to 1 March so the final minus-one lands on the last day of February.
        // For example, 30 Jan 2023 becomes 2 Mar, then 1 Mar, then 28 Feb, and 31 Jan 2024 becomes
        // 2 Mar, then 1 Mar, then 29 Feb.
        if (calendar.get(Calendar.MONTH) == Calendar.MARCH && (checkDay == 2 || checkDay == 3)) {
            Calendar originalCalendar = Calendar.getInstance();
            originalCalendar.setTime(date);
            if (originalCalendar.get(Calendar.DAY_OF_MONTH) > 29) {
                calendar.set(Calendar.DAY_OF_MONTH, 1);
            } else if (originalCalendar.get(Calendar.DAY_OF_MONTH) == 29) {
                if (!isLeapYear(calendar.get(Calendar.YEAR))) {
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        // Other months overflow by at most one day, so stepping back is enough: 31 Aug plus one
        // month is 31 Sep, which becomes 1 Oct and then 30 Sep.
        return addDay(calendar.getTime(), -1);
    }

    /**
     * @param year 判断是否是闰年
     * @return true 闰年   false 不是闰年
     */
    private static boolean isLeapYear(int year) {

        // Gregorian rule: century years are leap only when divisible by 400, so 1900 is not, 2000
        // is, and 2024 is.
        if (year % 100 == 0) {
            if (year % 400 == 0) {
                return true;
            }
        } else {
            if (year % 4 == 0) {
                return true;
            }
        }
        return false;
    }

    private static Date addDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DATE carries across month and year ends, so 31 Dec plus one gives 1 Jan.
        calendar.add(Calendar.DATE, day);
        return calendar.getTime();
    }

    public static Date nextDate(Date date) {
        return addDay(date, 1);
    }


    /**
     * 将两个数据范围转为Calendar列表
     *
     * @param startDateStr 开始时间
     * @param endDateStr   结束时间
     * @return 返回Calendar列表
     */
    public static List<Calendar> dateRangeToCalendars(String startDateStr, String endDateStr) {

        Date startDate = DateConvertUtils.stringToDate(startDateStr, "yyyy-MM-dd");
        Date endDate = DateConvertUtils.stringToDate(endDateStr, "yyyy-MM-dd");
        List<Calendar> calendars = new ArrayList<>();
        // Each day before the end is added in order. When start equals or follows the end, the
        // loop adds nothing.
        while (startDate.before(endDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendars.add(calendar);
            startDate = DateUtils.nextDate(startDate);
        }
        // The end date is appended unconditionally, so the list always holds at least one element.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendars.add(calendar);
        return calendars;
    }
}
