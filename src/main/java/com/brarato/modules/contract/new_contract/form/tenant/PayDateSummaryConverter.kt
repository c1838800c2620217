/*
 * Builds the summary text from the left description, the right number and a suffix chosen the same
 * way as in PayDatePickerConsumer. For example, description X with right value 5 and left id 1
 * gives X5天收租.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.response.PreferencesResponse

internal object PayDateSummaryConverter : Convert<DoubleValue<PreferencesResponse.AdvanceListBean, Int>, String> {

    override fun apply(value: DoubleValue<PreferencesResponse.AdvanceListBean, Int>): String {
        // A null right value prints as 1, and a null left value prints its description as null
        // with the day-of-month suffix.
        return "${value.l?.description}${value.r ?: 1}${if (value.l?.id == 1) "天收租" else "号收租"}"
    }
}
