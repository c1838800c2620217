package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.base.utils.NumberUtils
import com.brarato.form.model.helpers.Convert

object DepositFormatter : Convert<Float, String> {
    /**
     * Number display is delegated to NumberUtils.formatNum, same as PayAmountFormatter.
     */
    override fun apply(f: Float): String {
        return NumberUtils.formatNum(f)
    }

}
