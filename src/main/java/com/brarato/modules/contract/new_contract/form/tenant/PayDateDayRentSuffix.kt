/*
 * Labels a day count as a daily rent option, for example 5 gives "5天收租".
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

object PayDateDayRentSuffix : Convert<Int, String> {
    override fun apply(it: Int?): String {
        return "$it" + "天收租"
    }

}
