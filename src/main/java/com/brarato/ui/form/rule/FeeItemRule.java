/*
 * Rule for a FeeItem: an empty price yields emptyMessage, a price at or below limit yields
 * message, and anything else passes with null.
 */
package com.brarato.ui.form.rule;

import com.brarato.form.rule.ConditionRule;
import com.brarato.ui.form.model.FeeItem;
import com.brarato.utils.EmptyUtils;

public class FeeItemRule extends ConditionRule<FeeItem> {

    public FeeItemRule(float limit, final String message, String emptyMessage) {
        super(input -> {
            if (EmptyUtils.isEmpty(input.getPrice())) {
                return emptyMessage;
            }
            // With limit 0, a price of 0 fails and 0.01 passes.
            if (input.getPrice() <= limit) {
                return message;
            }
            return null;
        });
    }
}
