/*
 * Checks whether a string is an 11-digit mobile number starting with 1 followed by a digit from 3
 * to 9, returning false for null.
 */
package com.brarato.utils;

import java.util.regex.Pattern;

/**
 * 中国大陆手机号判断：11 位数字，以 1 开头、第二位为 3–9。
 */
public class PhoneJudgeUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    private PhoneJudgeUtils() {
    }

    public static boolean isPhoneNum(String phone) {
        // matches() tests the whole string, so "139123456789" (12 digits) and numbers with spaces
        // or a leading + are rejected.
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
