package com.brarato.ui.form.rule

import com.brarato.form.rule.Rule
import com.brarato.ui.form.model.FeeCon
import com.brarato.utils.EmptyUtils

class FeeConRule : Rule<FeeCon>() {
    override fun isValid(t: FeeCon?): String? {
        return when {
            t == null || EmptyUtils.isEmpty(t.fee) -> "请填写${t?.feeType?.description}金额"
            t.fee <= 0 -> "${t.feeType.description}需大于0"
            else -> null
        }
    }

}
