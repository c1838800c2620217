/*
 * Formats a payment amount Float as a String, with the same NumberUtils.formatNum call that
 * DepositFormatter uses.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.utils.NumberUtils
import com.brarato.form.model.helpers.Convert

internal object PayAmountFormatter : Convert<Float, String> {
    override fun apply(f: Float): String {
        return NumberUtils.formatNum(f)
    }
}
