/*
 * Formats a payment amount Float as display text through NumberUtils.formatNum.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.utils.NumberUtils
import com.brarato.form.model.helpers.Convert

object PayAmountText: Convert<Float, String> {
    override fun apply(f: Float): String {
        return NumberUtils.formatNum(f)
    }
}
