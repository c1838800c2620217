/*
 * Formats a day count as the number followed by the daily rent-collection suffix.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

object DayRentLabel : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return integer.toString() + "天收租"
    }
}
