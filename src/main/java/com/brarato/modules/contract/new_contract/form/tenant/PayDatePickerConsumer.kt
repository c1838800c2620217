/*
 * Rebuilds the right column of a two-column pay date picker from the left choice that is currently
 * selected. The list of right values and the label converter are always swapped together, so the
 * numbers and their suffix stay consistent.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.response.PreferencesResponse
import io.reactivex.functions.Consumer

internal class PayDatePickerConsumer : Consumer<DoublePickerElement<PreferencesResponse.AdvanceListBean, Int>> {

    override fun accept(element: DoublePickerElement<PreferencesResponse.AdvanceListBean, Int>) {
        // A left id of 1 offers 0 to 30 with the day-count label. Every other id offers 1 to 30
        // with the day-of-month label.
        if (element.leftValue.id == 1) {
            element.setRightData((0..30).toList())
            element.setRightOptionToString(PayDateDayLabel)
        } else {
            element.setRightData((1..30).toList())
            element.setRightOptionToString(PayDateMonthDayLabel)
        }
    }
}
