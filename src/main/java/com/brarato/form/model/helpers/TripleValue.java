package com.brarato.form.model.helpers;

/**
 * The three values picked in a three-column picker: left, centre and right.
 */
public class TripleValue<L, C, R> {

    private final L l;
    private final C c;
    private final R r;

    public TripleValue(L l, C c, R r) {
        this.l = l;
        this.c = c;
        this.r = r;
    }

    public static <L, C, R> TripleValue<L, C, R> fromLCR(L l, C c, R r) {
        return new TripleValue<>(l, c, r);
    }

    public L getL() {
        return l;
    }

    public C getC() {
        return c;
    }

    public R getR() {
        return r;
    }
}
