/*
 * Validates a deposit row: a missing price fails with a message naming the deposit type's
 * description, otherwise null is returned.
 */
package com.brarato.modules.contract.ui.fragment.model

import com.brarato.form.rule.Rule
import com.brarato.ui.form.model.FeeItem

class ConventDepositRule : Rule<FeeItem>() {

    override fun isValid(deposit: FeeItem): String? {
        if (deposit.price == null) {
            return "请填写${deposit.type.description}"
        }
        return null
    }

}
