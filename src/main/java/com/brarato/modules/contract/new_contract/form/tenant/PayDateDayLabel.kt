/*
 * Appends the day-count suffix to a number. A null Int prints as null, so null gives null天收租.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

internal object PayDateDayLabel : Convert<Int, String> {

    override fun apply(integer: Int?): String {
        return integer.toString() + "天收租"
    }
}
