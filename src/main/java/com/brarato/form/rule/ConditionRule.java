package com.brarato.form.rule;

import com.brarato.form.model.helpers.Convert;

/**
 * A rule given as one function: it returns the warning for an invalid value, or null when the
 * value passes.
 */
public class ConditionRule<T> extends Rule<T> {

    private final Convert<T, String> condition;

    public ConditionRule(Convert<T, String> condition) {
        this.condition = condition;
    }

    @Override
    public String isValid(T t) {
        return condition.apply(t);
    }
}
