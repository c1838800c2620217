/*
 * Formats a deposit Float as a String by delegating to NumberUtils.formatNum.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.utils.NumberUtils
import com.brarato.form.model.helpers.Convert

internal object DepositFormatter : Convert<Float, String> {

    override fun apply(f: Float): String = NumberUtils.formatNum(f)
}
