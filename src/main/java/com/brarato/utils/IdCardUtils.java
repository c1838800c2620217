/*
 * Checks resident ID numbers. The input is trimmed and upper-cased, then handled by length: 18
 * characters go through the format, region, birth date and check-character tests, and 15 digits go
 * through the format, region and birth-date tests, with the year read as 19xx. Every other length
 * fails.
 */
package com.brarato.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 中国居民身份证号校验（GB 11643-1999）：18 位号码检查地区码、出生日期和末位校验码，
 * 15 位旧号码检查地区码和出生日期。
 */
public class IdCardUtils {

    /** 前 17 位的加权因子 */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /** 加权和模 11 后对应的校验码 */
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtils() {
    }

    public static boolean validateCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        // Upper-casing lets a lowercase x as the check character match 'X' in CHECK_CODES.
        String card = idCard.trim().toUpperCase(Locale.ROOT);
        if (card.length() == 18) {
            return validate18(card);
        }
        if (card.length() == 15) {
            return validate15(card);
        }
        return false;
    }

    private static boolean validate18(String card) {
        // The pattern ensures the digits that the substring, parseInt and charAt arithmetic below
        // depend on.
        if (!card.matches("\\d{17}[\\dX]")) {
            return false;
        }
        if (!validProvince(card.substring(0, 2)) || !validBirthday(card.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (card.charAt(i) - '0') * WEIGHTS[i];
        }
        // Example: a weighted sum of 189 gives 189 % 11 = 2, so the eighteenth character must be
        // 'X'.
        return CHECK_CODES[sum % 11] == card.charAt(17);
    }

    private static boolean validate15(String card) {
        if (!card.matches("\\d{15}")) {
            return false;
        }
        // The 15-digit form holds a two-digit year, so "19" is put in front to build yyyyMMdd.
        return validProvince(card.substring(0, 2)) && validBirthday("19" + card.substring(6, 12), "yyyyMMdd");
    }

    /** 省级行政区代码：11–15、21–23、31–37、41–46、50–54、61–65，以及 71 台湾、81 香港、82 澳门 */
    private static boolean validProvince(String code) {
        int p = Integer.parseInt(code);
        return (p >= 11 && p <= 15) || (p >= 21 && p <= 23) || (p >= 31 && p <= 37)
                || (p >= 41 && p <= 46) || (p >= 50 && p <= 54) || (p >= 61 && p <= 65)
                || p == 71 || p == 81 || p == 82;
    }

    /** 出生日期必须是真实存在、不晚于今天、不早于 1900 年的日期 */
    private static boolean validBirthday(String birthday, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        // Strict parsing rejects impossible dates such as a 30th of February instead of rolling
        // them into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // The year is read from the digits to enforce the 1900 lower limit; a date later than
            // now also fails.
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
