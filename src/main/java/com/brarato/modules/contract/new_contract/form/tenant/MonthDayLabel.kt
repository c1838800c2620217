/*
 * Formats a day of the month as the number followed by the month-day collection suffix.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

object MonthDayLabel : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return integer.toString() + "号收租"
    }
}
