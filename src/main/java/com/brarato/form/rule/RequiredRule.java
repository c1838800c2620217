/*
 * Fails with msg whenever EmptyUtils.isEmpty reports the value as empty, for any value type.
 */
package com.brarato.form.rule;

import com.brarato.utils.EmptyUtils;

/**
 * 必填验证（任何类型）- 验证不通过返回msg
 *
 * @see Rule
 */
public class RequiredRule<T> extends Rule<T> {

    private String msg;

    /**
     * The class has only its implicit constructor, so this factory is the only place msg is
     * assigned.
     */
    public static <U> RequiredRule<U> rule(String msg) {
        RequiredRule<U> rule = new RequiredRule<>();
        rule.msg = msg;
        return rule;
    }

    @Override
    public String isValid(T t) {

        if (EmptyUtils.isEmpty(t)) {
            return msg;
        }
        return null;
    }
}
