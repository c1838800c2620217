package com.brarato.form.rule;

/**
 * 邮箱验证 - 验证不通过返回msg; null or empty text is judged by allowsNull alone.
 */
class EmailRule extends RegExpRule {

    EmailRule(boolean allowsNull, String msg) {
        super("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", allowsNull, msg);
    }

    @Override
    public String isValid(String string) {
        // Empty text counts as no value.
        return super.isValid(string == null || string.isEmpty() ? null : string);
    }
}
