/*
 * Returns the signer element's tag cast to String; a null tag or a tag that is not a String makes
 * the cast throw.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.usercenter.service.entity.response.Employee

/**
 * 员工
 */
object SignerTagConvert : Convert<Element<Employee>,  String> {
    override fun apply(element: Element<Employee>): String {
        return element.tag as String
    }
}
