/*
 * Formats the first rent day pick from its left option and its right number.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean

/**
 * 首期交租日 advanceList
 */
object PayDateDoubleValueConvert : Convert<DoubleValue<AdvanceListBean, Int>, String> {
    override fun apply(value: DoubleValue<AdvanceListBean, Int>): String {
        // Joins description, number and suffix: a null number prints as 1, left id 1 takes 天收租 and
        // other ids take 号收租, so id 1 with 3 ends in "3天收租".
        return StringBuilder()
                .append(value.l?.description)
                .append(value.r ?: 1)
                .append(if (value.l?.id == 1) "天收租" else "号收租")
                .toString()
    }
}
