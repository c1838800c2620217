/*
 * Date helpers built on Calendar: an end date a number of months ahead with month-end correction,
 * leap-year checking, single-day steps, and expanding a "yyyy-MM-dd" range into one Calendar per
 * day.
 */
package com.brarato.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DateUtils {
    /**
     * @param date    传递过来的时间
     * @param nextNum 往后推的月数(0表示本月)
     * @return nextNum 个月后对应日期的前一天
     */
    public static Date getDateStrLastMonthDate(Date date, int nextNum) {
        Calendar can = Calendar.getInstance();
        can.setTime(date);
        // 月份加上 nextNum
        can.set(Calendar.MONTH, can.get(Calendar.MONTH) + nextNum);
        int day = can.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, so 2 is March. A day-31 date pushed into February
        // overflows to March 2 or 3; setting it to March 1 makes the final minus one day give the
        // last day of February instead of March 1 or 2.
        if (can.get(Calendar.MONTH) == 2 &&
                (day == 2 || day == 3)) {
            // 月末日期推到2月时溢出到了3月，改为3月1日，减一天后即为2月最后一天
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            if (cal.get(Calendar.DAY_OF_MONTH) > 29) {
                can.set(Calendar.DAY_OF_MONTH, 1);
            } else if (cal.get(Calendar.DAY_OF_MONTH) == 29) {
                //如果原本是29 又不是闰年
                if (!isLeapYear(can.get(Calendar.YEAR))) {
                    can.set(Calendar.DAY_OF_MONTH, 1);
                }
            }
        }
        return addDay(can.getTime(), -1);
    }

    /**
     * 判断是否是闰年
     *
     * @param year 根据年份判断是否是闰年
     */
    private static boolean isLeapYear(int year) {
        // Century years are leap only when divisible by 400 (1900 no, 2000 yes); other years are
        // leap when divisible by 4.
        if ((year % 100) == 0) {
            if ((year % 400) == 0) return true;
        } else if ((year % 4) == 0) {
            return true;
        }
        return false;
    }

    private static Date addDay(Date date, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries across month and year bounds, so adding -1 to the 1st gives the
        // last day of the previous month.
        calendar.add(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    public static Date nextDate(Date date) {
        return addDay(date, 1);
    }

    /**
     * Both ends are included. Each day from start up to end is added, then end itself is appended;
     * if start is not before end, the result holds only end.
     */
    public static List<Calendar> dateRangeToCalendars(String start, String end) {
        Date startDate = DateConvertUtils.stringToDate(start, "yyyy-MM-dd");
        Date endDate = DateConvertUtils.stringToDate(end, "yyyy-MM-dd");

        List<Calendar> calendars = new ArrayList<>();
        while (startDate.before(endDate)) {
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(startDate);
            calendars.add(currentCalendar);
            startDate = nextDate(startDate);
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        calendars.add(calendar);
        return calendars;
    }
}
