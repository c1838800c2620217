package com.brarato.form.rule;

/**
 * 手机号验证: eleven digits starting with 1. Null or empty text is judged by allowsNull alone, so a
 * required check needs its own rule.
 */
class PhoneRule extends RegExpRule {

    PhoneRule(boolean allowsNull, String msg) {
        super("^1\\d{10}$", allowsNull, msg);
    }

    @Override
    public String isValid(String string) {
        // Empty text counts as no value; surrounding spaces are ignored.
        return super.isValid(string == null || string.isEmpty() ? null : string.trim());
    }
}
