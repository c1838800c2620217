/*
 * Checks a non-null string against a regular expression that must match the whole string, and
 * accepts or rejects null according to allowsNull.
 */
package com.brarato.form.rule;

import java.util.regex.Pattern;

/**
 * 正则表达是规则 - 验证不通过返回msg
 *
 * @see Rule
 */
public class RegExpRule extends Rule<String> {
    private String regexp = "";
    private String msg;
    private boolean allowsNull = true;

    public RegExpRule(String regexp, boolean allowsNull, String msg) {
        this.regexp = regexp;
        this.allowsNull = allowsNull;
        this.msg = msg;
    }

    @Override
    public String isValid(String string) {
        if (string == null) {
            if (!allowsNull) {
                return msg;

            }
            return null;
        } else {
            // Pattern.matches compiles the pattern on every call and needs a full match, so the
            // pattern "\\d+" rejects "a1" even though it contains a digit.
            if (Pattern.matches(regexp, string)) {
                return null;
            } else {
                return msg;
            }
        }
    }
}
