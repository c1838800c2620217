/*
 * Formats and parses amounts with java.text.DecimalFormat, creating a new formatter on each call,
 * plus a regex helper that trims trailing zeros.
 */
package com.brarato.utils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;

/**
 * 金额与数字的格式化：金额统一为千分位、两位小数，如 1234.5 → "1,234.50"。
 */
public class NumberUtils {

    private static final String MONEY_PATTERN = "#,##0.00";

    private NumberUtils() {
    }

    /**
     * 金额格式化为千分位两位小数（四舍五入）；null 按 0 处理。
     */
    public static String formatNum(Number number) {
        DecimalFormat format = new DecimalFormat(MONEY_PATTERN);
        // HALF_UP rounds a tie away from zero; for example, 0.125, which is exact in binary,
        // formats as "0.13".
        format.setRoundingMode(RoundingMode.HALF_UP);
        // 经 String 转 double，避免 float 直接转换带来的 0.1f → 0.10000000149 误差
        double value = number == null ? 0d : Double.parseDouble(number.toString());
        return format.format(value);
    }

    /**
     * 解析 formatNum 的结果（可带千分位逗号），从开头解析到第一个非数字字符；无法解析时返回 0。
     */
    public static double parse(String text) {
        try {
            // DecimalFormat accepts grouping commas and stops at the first character it cannot
            // use: "1,234.50" gives 1234.5, "12abc" gives 12, and "abc" throws ParseException and
            // returns 0.
            return new DecimalFormat(MONEY_PATTERN).parse(text).doubleValue();
        } catch (ParseException e) {
            return 0d;
        }
    }

    /**
     * 保留两位小数（四舍五入），不带千分位，如 20.456 → "20.46"。
     */
    public static String totalAmount(double amount) {
        DecimalFormat format = new DecimalFormat("0.00");
        format.setRoundingMode(RoundingMode.HALF_UP);
        return format.format(amount);
    }

    /**
     * 去掉小数末尾多余的 0 和小数点，如 "12.50" → "12.5"、"3.0" → "3"。
     */
    public static String subZeroAndDot(String s) {
        // Requires a dot after at least one character, so whole numbers such as "100" keep their
        // zeros.
        if (s != null && s.indexOf('.') > 0) {
            s = s.replaceAll("0+$", "");
            s = s.replaceAll("\\.$", "");
        }
        return s;
    }
}
