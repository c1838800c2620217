/*
 * Validates an ID card number string: empty input passes or fails according to allowsEmpty, and
 * any other value must pass IdCardUtils.validateCard or yields invalidMsg.
 */
package com.brarato.form.rule;

import com.brarato.utils.EmptyUtils;
import com.brarato.utils.IdCardUtils;

/**
 * 身份证号码规则
 */
class IDIdentityCardRule extends ConditionRule<String> {

    IDIdentityCardRule(String invalidMsg, boolean allowsEmpty, String emptyMsg) {
        super(value -> {
            // Empty input is handled here, so validateCard never receives it.
            if (EmptyUtils.isEmpty(value)) {
                if (allowsEmpty) {
                    return null;
                } else {
                    return emptyMsg;
                }
            }

            if (!IdCardUtils.validateCard(value)) {
                return invalidMsg;
            }

            return null;
        });
    }
}
