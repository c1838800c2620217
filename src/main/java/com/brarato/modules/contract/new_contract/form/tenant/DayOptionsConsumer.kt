/*
 * Refills the right column of a two-column rent-day picker to suit its current left choice.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean

import io.reactivex.functions.Consumer

object DayOptionsConsumer : Consumer<DoublePickerElement<AdvanceListBean, Int>> {
    override fun accept(element: DoublePickerElement<AdvanceListBean, Int>) {
        // Left id 1 offers day counts from 0 to 30; any other id offers days of the month from 1
        // to 30.
        if (element.leftValue.id == 1) {
            element.setRightData((0..30).toList())
            element.setRightOptionToString(DayRentLabel)
        } else {
            element.setRightData((1..30).toList())
            element.setRightOptionToString(MonthDayLabel)
        }
    }
}
