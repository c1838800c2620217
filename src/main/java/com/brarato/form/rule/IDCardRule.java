package com.brarato.form.rule;

/**
 * 证件号验证 by shape only: 15 digits, or 17 digits followed by a digit or X. Null or empty text is
 * judged by allowsNull alone.
 */
class IDCardRule extends RegExpRule {

    IDCardRule(boolean allowsNull, String msg) {
        super("^(\\d{15}|\\d{17}[\\dXx])$", allowsNull, msg);
    }

    @Override
    public String isValid(String string) {
        // Empty text counts as no value; surrounding spaces are ignored.
        return super.isValid(string == null || string.isEmpty() ? null : string.trim());
    }
}
