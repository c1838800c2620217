package com.brarato.form.rule;

import java.util.regex.Pattern;

/**
 * 手机号验证: eleven digits starting with 1. Null or empty text is judged by allowsNull alone, so a
 * required check needs its own rule.
 */
class PhoneRule extends Rule<String> {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    private final boolean allowsNull;
    private final String msg;

    PhoneRule(boolean allowsNull, String msg) {
        this.allowsNull = allowsNull;
        this.msg = msg;
    }

    @Override
    public String isValid(String string) {
        if (string == null || string.isEmpty()) {
            return allowsNull ? null : msg;
        }
        return MOBILE.matcher(string.trim()).matches() ? null : msg;
    }
}
