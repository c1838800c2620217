/*
 * Summarises a picked advance option and day as one label.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean

object DoubleValueLabel : Convert<DoubleValue<AdvanceListBean, Int>, String> {
    override fun apply(value: DoubleValue<AdvanceListBean, Int>): String {
        // A missing number shows as 1; left id 1 takes the day-count suffix, and any other id
        // takes the month-day suffix.
        return StringBuilder().append(value.l?.description).append(value.r ?: 1).append(if (value.l?.id == 1) "天收租" else "号收租")
            .toString()
    }
}
