/*
 * Both ends are fixed when the range is built, unlike DoubleDate, so a new range replaces the old
 * one rather than editing it.
 */
package com.brarato.form.model.helpers;

import java.util.Date;

/**
 * A date range picked in one dialog.
 */
public class RangeDate {

    private final Date startDate;
    private final Date endDate;

    private RangeDate(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /**
     * The private constructor makes this the only way to build one.
     */
    public static RangeDate range(Date startDate, Date endDate) {
        return new RangeDate(startDate, endDate);
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
}
