package com.brarato.ui.form.rule;

import com.brarato.form.rule.ConditionRule;
import com.brarato.ui.form.CostSettlementElement;

/**
 * A {@link ConditionRule} that returns the message when the amount is not greater than the given limit.
 */
public class CostSettlementRangeRule extends ConditionRule<CostSettlementElement.Item> {

    public CostSettlementRangeRule(Float limit ,final String message) {
        // A null item or limit always passes. An amount equal to the limit also fails, so a limit
        // of 0 rejects 0.
        super(input -> {
            if (input == null || limit == null) {
                return null;
            }
            if (input.getAmount() <=  limit) {
                return message;
            }
            return null;
        });
    }
}
