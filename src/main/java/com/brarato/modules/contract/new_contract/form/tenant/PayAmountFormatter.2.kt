package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.helpers.Convert

object PayAmountFormatter : Convert<Float, String> {
    /**
     * Uses the same NumberUtils.formatNum rendering as DepositFormatter does.
     */
    override fun apply(f: Float): String {
        return NumberUtils.formatNum(f)
    }

}
