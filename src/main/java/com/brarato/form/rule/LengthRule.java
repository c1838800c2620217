/*
 * Checks that a string's length lies within a range, with null handled separately through
 * allowsNull; every failure returns the same msg.
 */
package com.brarato.form.rule;

/**
 * String类型字符串的长度验证 - 验证不通过返回msg
 *
 * @see Rule
 */
public class LengthRule extends Rule<String> {
    private int minLenth;
    private int maxLength;
    private String msg;
    private boolean allowsNull = true;

    LengthRule(int minLenth, int maxLength, boolean allowsNull, String msg) {
        this.minLenth = minLenth;
        this.maxLength = maxLength;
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
            // Both bounds are inclusive: with minLenth 2 and maxLength 4, "ab" and "abcd" pass,
            // while "a" and "abcde" return msg.
            if (string.length() < minLenth || string.length() > maxLength) {
                return msg;
            }
            return null;
        }
    }
}
