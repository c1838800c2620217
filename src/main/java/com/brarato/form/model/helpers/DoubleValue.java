package com.brarato.form.model.helpers;

/**
 * The pair picked in a two-column picker: left and right.
 */
public class DoubleValue<L, R> {

    private final L l;
    private final R r;

    public DoubleValue(L l, R r) {
        this.l = l;
        this.r = r;
    }

    public static <L, R> DoubleValue<L, R> fromLR(L l, R r) {
        return new DoubleValue<>(l, r);
    }

    public L getL() {
        return l;
    }

    public R getR() {
        return r;
    }
}
