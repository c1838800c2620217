/*
 * Wraps a date-range element in a RentDatePickerMap, which stays empty if the element holds no
 * range.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleDate

object RentDatePickerMapConvert :
    Convert<Element<DoubleDate>, Map<String, Any>> {
    override fun apply(element: Element<DoubleDate>): RentDatePickerMap {
        return RentDatePickerMap(element)
    }

}
