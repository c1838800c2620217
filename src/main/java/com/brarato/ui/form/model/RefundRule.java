/*
 * Form rule that flags a Refund whose amount is missing.
 */
package com.brarato.ui.form.model;

import com.brarato.form.rule.Rule;
import com.brarato.service.entity.response.Refund;

public class RefundRule extends Rule<Refund> {
    public static RefundRule rule() {
        return new RefundRule();
    }

    @Override
    public String isValid(Refund value) {
        if(value.getAmount() == null) {
            // The prompt includes the type's description; when no type is set, a missing amount
            // passes.
            return value.getType()!=null ?  ("请填写" + value.getType().getDescription() + "金额"):null;
        }
        return null;
    }
}
