/*
 * Maps the value 1 to the individual label, and every other value, including null, to the
 * enterprise label.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

internal object RenterPropertyLabelConverter : Convert<Int, String> {

    override fun apply(integer: Int?): String {
        return if (integer == 1) "个人" else "企业"
    }
}
