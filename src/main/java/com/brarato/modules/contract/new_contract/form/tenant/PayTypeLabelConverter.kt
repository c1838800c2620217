package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

/**
 * Maps pay type 1 to the monthly rent label, and every other value, including null, to the daily
 * rent label.
 */
internal object PayTypeLabelConverter : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer == 1) "月租" else "日租"
    }
}
