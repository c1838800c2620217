/*
 * Refills the right picker column from the chosen left first rent option and sets the matching
 * suffix formatter.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.response.PreferencesResponse.AdvanceListBean
import io.reactivex.functions.Consumer

object PayDateRightDataSetter : Consumer<DoublePickerElement<AdvanceListBean, Int>> {
    override fun accept(element: DoublePickerElement<AdvanceListBean, Int>) {
        // Left id 1 offers day counts 0 to 30 with the 天 suffix, and any other id offers dates 1
        // to 30 with the 号 suffix.
        if (element.leftValue.id == 1) {
            element.setRightData((0..30).toList())
            element.setRightOptionToString(PayDateDayRentSuffix)
        } else {
            element.setRightData((1..30).toList())
            element.setRightOptionToString(PayDateMonthRentSuffix)
        }
    }

}
