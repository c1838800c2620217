/*
 * Builds the same map as RentDateMap: start and end become yyyy-MM-dd strings under rentStart and
 * rentEnd.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleDate
import com.brarato.utils.DateConvertUtils

class RentDatePickerMap(v: Element<DoubleDate>) : HashMap<String, Any>() {
    init {
        val value = v.value
        // Without a range, the map stays empty.
        if (null != value) {
            put("rentStart", DateConvertUtils.dateToString(value.startDate, "yyyy-MM-dd"))  //租约开始时间
            put("rentEnd", DateConvertUtils.dateToString(value.endDate, "yyyy-MM-dd"))  //租约结束时间
        }
    }
}
