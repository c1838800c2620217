/*
 * Builds the move-out date picker, which opens on the parsed rentEnd value and only allows dates
 * from the day after rentStart up to the moment the element is created.
 */
package com.brarato.ui.form.customElement

import com.brarato.utils.DateConvertUtils
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.Element
import java.util.Date

class CustomerDatePickerElement {
    companion object {
        private const val ELEMENT_RENT_END = "rentEnd"

        fun createRentEnd(rentStart: String?, rentEnd: String?): Element<Date> {
            val miniDate = DateConvertUtils.stringToDate(rentStart, "yyyy-MM-dd")
            val value = DateConvertUtils.stringToDate(rentEnd, "yyyy-MM-dd")
            // Both inputs use the yyyy-MM-dd pattern, and the picker's lower bound is shifted one
            // day past the parsed rentStart.
            val minDate = DateConvertUtils.getDayAfter(miniDate)
            return DatePickerElement.createInstance(ELEMENT_RENT_END)
                .setMiniDate(minDate)
                .setMaxDate(Date())
                .setValue(value)
                .setTitle("实际退租时间")
        }
    }
}
