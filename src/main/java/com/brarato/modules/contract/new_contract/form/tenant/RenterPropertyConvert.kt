/*
 * Maps renter property 1 to the individual label 个人, and any other value, null included, to 企业.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

/**
 * 租户属性. 1 个人，其余企业.
 */
object RenterPropertyConvert : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer == 1) "个人" else "企业"
    }
}
