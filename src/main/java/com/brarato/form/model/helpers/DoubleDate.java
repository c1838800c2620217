package com.brarato.form.model.helpers;

import java.util.Date;

/**
 * A start and an end date, either of which may still be unset.
 */
public class DoubleDate {

    private Date startDate;
    private Date endDate;

    public DoubleDate() {
    }

    public DoubleDate(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
}
