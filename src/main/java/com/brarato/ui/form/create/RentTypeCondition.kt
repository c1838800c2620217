/*
 * Condition that holds only when the rentType picker in the form given at construction has the
 * value 2. The form passed to execute is ignored.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition

class RentTypeCondition(private val targetForm: Form) : Condition {
    override fun execute(form: Form): Boolean {
        val rentType = (targetForm.getElementByTag("rentType") as PickerElement<*>?)?.value
        return rentType != null && rentType == 2
    }
}
