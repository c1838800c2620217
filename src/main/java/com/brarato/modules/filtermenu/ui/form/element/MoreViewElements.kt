/*
 * Groups the contract filter's elements: a sign picker, a business-type single element and a
 * contract time range, in that order.
 */
package com.brarato.modules.filtermenu.ui.form.element

import com.brarato.form.model.Element

object MoreViewElements {

    fun createContract(): ArrayList<Element<*>> {
        val list = arrayListOf<Element<*>>()
        list += FilterPickerElements.createSignPickerElement()
        list += FilterSingleElements.createBizTypeSingleElement()
        list += FilterPickerElements.createContractTimeRangeElement()
        return list
    }

}
