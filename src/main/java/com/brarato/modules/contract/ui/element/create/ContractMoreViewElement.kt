/*
 * Builds the form definition for extra contract fields: three date-time pickers followed by a
 * signer picker, in that order. createElement returns a new list on each call. Each element's key,
 * such as startDate or signUserId, identifies that element's value. The signer options come from
 * UserManager's employee list.
 */
package com.brarato.modules.contract.ui.element.create

import com.brarato.app.ext.extValueToServer
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.TimePickerElement
import com.brarato.ui.form.create.SignerIdConvert
import com.brarato.ui.form.create.SignerNameConvert
import com.brarato.ui.form.create.SignerTagConvert

class ContractMoreViewElement {
    companion object {
        const val PARAM_startDate: String = "startDate"
        const val PARAM_endDate: String = "endDate"
        const val PARAM_signUserId: String = "signUserId"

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

            // Unlike the other fields, this key is a literal with no matching constant in the
            // companion.
            elements.add(TimePickerElement.createFormatInstance("payDate", "yyyy-MM-dd HH:mm")
                .setTimePickerBuilderOptionsListener { builder ->
                    builder.setType(booleanArrayOf(true, true, true, true, true, false))
                        .setRangDate(null, null)
                        .setTitleText("签约日期")
                }.setTitle("签约日期"))

            elements.add(PickerElement.createInstance<Employee>(PARAM_signUserId)
                .setOptionToString(SignerNameConvert)
                .setOptions(UserManager.getInstance().employees)
                .extValueToServer(SignerTagConvert, SignerIdConvert)
                .setTitle("签约人"))

            return elements
        }
    }
}
