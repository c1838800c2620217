package com.brarato.form.rule;

import java.util.regex.Pattern;

/**
 * 邮箱验证 - 验证不通过返回msg; null or empty text is judged by allowsNull alone.
 */
class EmailRule extends Rule<String> {

    private static final Pattern EMAIL =
            Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private final boolean allowsNull;
    private final String msg;

    EmailRule(boolean allowsNull, String msg) {
        this.allowsNull = allowsNull;
        this.msg = msg;
    }

    @Override
    public String isValid(String string) {
        if (string == null || string.isEmpty()) {
            return allowsNull ? null : msg;
        }
        return EMAIL.matcher(string).matches() ? null : msg;
    }
}
