package com.brarato.form.rule;

import com.brarato.form.model.helpers.DoubleDate;

/**
 * 验证规则
 *
 * @param <T> 需验证的类型
 */
public abstract class Rule<T> {

    /**
     * 必填验证（任何对象）
     *
     * @return 为空时返回msg
     */
    public static <U> Rule<U> required(String msg) {
        return RequiredRule.rule(msg);
    }

    /**
     * 邮箱验证
     */
    public static Rule<String> email() {
        // Takes no arguments, so the message text is fixed and the boolean passed is always false.
        return new EmailRule(false, "email address incorrect");
    }

    /**
     * 手机号验证
     *
     * @param msg       错误文字
     * @param allowNull 是否允许为null
     */
    public static Rule<String> phone(String msg, boolean allowNull) {
        return new PhoneRule(allowNull, msg);
    }

    /**
     * idcard验证
     */
    public static Rule<String> idCard() {
        return new IDCardRule(false, "please input valid id card num");
    }

    /**
     * 境内居民身份证
     */
    public static Rule<String> idIdentityCard(boolean allowsEmpty) {
        // Both messages are fixed; only whether an empty value passes can be chosen.
        return new IDIdentityCardRule("请输入有效的身份证号", allowsEmpty, "请输入身份证号码");
    }

    /**
     * float最小值验证 - 验证不通过返回msg
     *
     * @param min      最小值 （包括）
     * @param msg      不通过提示语
     * @param property 警告的字段名字
     */
    public static Rule<Float> minFloat(float min, String msg, String property) {
        // This overload takes a primitive min and passes allowNull as false; the max bound and its
        // message stay null.
        return new FloatRangeRule(min, null, property, msg, null, false);
    }

    /**
     * float最大值验证 - 验证不通过返回msg
     *
     * @param max       最大值 （包括）
     * @param msg       不通过提示语
     * @param allowNull 是否允许为null
     * @param property  警告的字段名字
     */
    public static Rule<Float> maxFloat(Float max, String msg, boolean allowNull, String property) {
        // Only the upper bound is set; min and its message are passed as null.
        return new FloatRangeRule(null, max, property, null, msg, allowNull);
    }

    /**
     * float最小值验证 - 验证不通过返回msg
     *
     * @param min       最小值 （包括）
     * @param msg       不通过提示语
     * @param allowNull 是否允许为null
     * @param property  警告的字段名字
     */
    public static Rule<Float> minFloat(Float min, String msg, boolean allowNull, String property) {
        return new FloatRangeRule(min, null, property, msg, null, allowNull);
    }

    /**
     * float最大值验证 - 验证不通过返回msg
     *
     * @param max       最大值 （包括）
     * @param msg       不通过提示语
     * @param allowNull 是否允许为null
     */
    public static Rule<Float> maxFloat(Float max, String msg, boolean allowNull) {
        // Unlike the other overloads, msg fills both the property argument and the max-message
        // argument.
        return new FloatRangeRule(null, max, msg, null, msg, allowNull);
    }

    /**
     * float范围验证 - 验证不通过返回msg
     *
     * @param min       最小值
     * @param max       最大值
     * @param msgMin    不通过提示语-最小值
     * @param msgMax    不通过提示语-最大值
     * @param allowNull 允许为null
     * @param property  警告的字段名字
     */
    public static Rule<Float> rangeFloat(Float min, Float max, String msgMin, String msgMax, boolean allowNull,
                                         String property) {
        // FloatRangeRule takes property before the two messages, so the order differs from this
        // method's parameters.
        return new FloatRangeRule(min, max, property, msgMin, msgMax, allowNull);
    }

    /**
     * 两个时间验证
     */
    public static Rule<DoubleDate> doubleDateRule(String msgStart, String msgEnd) {
        return new DoubleDateRule(msgStart, msgEnd);
    }

    /**
     * 验证结果永远为true
     */
    public static <U> Rule<U> nullRule() {
        // Accepts every value, null included, because it always returns null.
        return new Rule<U>() {
            @Override
            public String isValid(U o) {
                return null;
            }
        };
    }

    /**
     * 验证传入的值是否符合规则
     * @param t 验证值
     * @return 验证不通过返回警告文字，通过返回null
     */
    public abstract String isValid(T t);
}
