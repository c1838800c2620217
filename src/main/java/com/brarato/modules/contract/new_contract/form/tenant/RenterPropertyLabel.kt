/*
 * Labels renter kind 1 as individual; any other value, null included, is labelled enterprise.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

object RenterPropertyLabel : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer != null && integer == 1) "个人" else "企业"
    }
}
