package com.brarato.form.rule;

/**
 * float范围验证. Both bounds are inclusive and either may be null (no bound). A null value fails
 * with property, the warning naming the missing field, unless allowNull.
 */
class FloatRangeRule extends Rule<Float> {

    private final Float min;
    private final Float max;
    private final String property;
    private final String msgMin;
    private final String msgMax;
    private final boolean allowNull;

    FloatRangeRule(Float min, Float max, String property, String msgMin, String msgMax,
                   boolean allowNull) {
        this.min = min;
        this.max = max;
        this.property = property;
        this.msgMin = msgMin;
        this.msgMax = msgMax;
        this.allowNull = allowNull;
    }

    @Override
    public String isValid(Float value) {
        if (value == null) {
            return allowNull ? null : property;
        }
        if (min != null && value < min) {
            return msgMin;
        }
        if (max != null && value > max) {
            return msgMax;
        }
        return null;
    }
}
