package com.brarato.modules.contract.ui.element.create

import com.brarato.form.model.Element
import com.brarato.ui.form.TimePickerElement

class ContractMoreViewElement {
    companion object {
        const val PARAM_startDate: String = "startDate"
        const val PARAM_endDate: String = "endDate"
        const val PARAM_signUserId: String = "signUserId"

        /**
         * Builds a new list on each call, in the order added: lease start, lease end, signing
         * date, signer.
         */
        fun createElement(): ArrayList<Element<*>> {
            val elements = ArrayList<Element<*>>()
            elements.add(TimePickerElement.createFormatInstance(PARAM_startDate, "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder.setType(booleanArrayOf(true, true, true, true, true, false))
                        .setRangDate(null, null)
                        .setTitleText("租约开始日")
                }.setTitle("租约开始日"))


            elements.add(TimePickerElement.createFormatInstance(PARAM_endDate, "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder.setType(booleanArrayOf(true, true, true, true, true, false))
                        .setRangDate(null, null)
                        .setTitleText("租约结束日")
                }.setTitle("租约结束日"))

            elements.add(TimePickerElement.createFormatInstance("payDate", "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder.setType(booleanArrayOf(true, true, true, true, true, false))
                        .setRangDate(null, null)
                        .setTitleText("签约日期")
                }.setTitle("签约日期"))

            elements.add(TimePickerElement.createFormatInstance(PARAM_signUserId, "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder.setType(booleanArrayOf(true, true, true, true, true, false))
                        .setRangDate(null, null)
                        .setTitleText("签约人")
                }.setTitle("签约人"))

            return elements
        }
    }
}
