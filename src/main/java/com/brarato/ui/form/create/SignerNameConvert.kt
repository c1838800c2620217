/*
 * Uses the employee's fullDesc, returned unchanged, as the signer's display label.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.helpers.Convert
import com.brarato.modules.usercenter.service.entity.response.Employee

/**
 * 员工
 */
object SignerNameConvert : Convert<Employee, String> {
    override fun apply(employee: Employee): String {
        return employee.fullDesc
    }
}
