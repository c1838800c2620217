/*
 * Rejects a DoubleDate unless both its start and end are set, and checks the start first, so a
 * range missing both ends reports startDateMsg.
 */
package com.brarato.form.rule;

import com.brarato.form.model.helpers.DoubleDate;

public class DoubleDateRule extends ConditionRule<DoubleDate> {
    DoubleDateRule(String startDateMsg, String endDateMsg) {
        super(date -> {
            // A null range counts as a missing start and returns startDateMsg.
            if (date == null) {
                return startDateMsg;
            }

            if (date.getStartDate() == null) {
                return startDateMsg;
            }

            if (date.getEndDate() == null) {
                return endDateMsg;
            }

            return null;
        });
    }
}
