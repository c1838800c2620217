/*
 * Turns the signer element into the selected employee's employeeId, or null when no employee is
 * selected.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.usercenter.service.entity.response.Employee

/**
 * 员工
 */
object SignerIdConvert : Convert<Element<Employee>, Any> {
    override fun apply(element: Element<Employee>): Int? {
        return element.value?.employeeId
    }
}
