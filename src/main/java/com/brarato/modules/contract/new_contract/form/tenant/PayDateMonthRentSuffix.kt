/*
 * Labels a day of the month as a monthly rent date, for example 15 gives "15号收租".
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert

object PayDateMonthRentSuffix : Convert<Int, String> {
    override fun apply(it: Int?): String {
        return "$it" + "号收租"
    }

}
