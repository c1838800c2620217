/*
 * Appends the day-of-month suffix to a number. A null Int prints as null, so 5 gives 5号收租.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

internal object PayDateMonthDayLabel : Convert<Int, String> {

    override fun apply(integer: Int?): String {
        return integer.toString() + "号收租"
    }
}
