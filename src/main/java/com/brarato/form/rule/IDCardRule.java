package com.brarato.form.rule;

import java.util.regex.Pattern;

/**
 * 证件号验证 by shape only: 15 digits, or 17 digits followed by a digit or X. Null or empty text is
 * judged by allowsNull alone.
 */
class IDCardRule extends Rule<String> {

    private static final Pattern ID_CARD = Pattern.compile("^(\\d{15}|\\d{17}[\\dXx])$");

    private final boolean allowsNull;
    private final String msg;

    IDCardRule(boolean allowsNull, String msg) {
        this.allowsNull = allowsNull;
        this.msg = msg;
    }

    @Override
    public String isValid(String string) {
        if (string == null || string.isEmpty()) {
            return allowsNull ? null : msg;
        }
        return ID_CARD.matcher(string.trim()).matches() ? null : msg;
    }
}
