/*
 * Condition for the form that holds only when the paidType picker's value is the Int 3.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition

/**
 * paidType 为 3 时成立
 */
object PaidTypeHideCondition : Condition {

    override fun execute(form: Form): Boolean {
        // A missing element, a null value or a value that is not an Int all give false.
        val paid = form.getElementByTag("paidType") as PickerElement<*>?
        return paid?.value?.let { it as? Int }?.let { it == 3 } ?: false
    }

}
