/*
 * Maps pay type 1 to the monthly rent label 月租, and any other value, null included, to 日租.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

/**
 * 付款方式. 1 月租，其余日租.
 */
object PayTypeConvert : Convert<Int, String> {
    override fun apply(integer: Int?): String {
        return if (integer == 1) "月租" else "日租"
    }
}
