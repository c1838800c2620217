/*
 * Condition that holds when the preing radio element has a selected option with id 1, and is false
 * if the element is missing or nothing is selected. It reads the form given to the constructor,
 * not the one passed to execute.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.RadioButtonElement
import com.brarato.form.model.helpers.Condition

/**
 * preing 选中 id 为 1 时成立
 */
class PreingCondition(private val form: Form) : Condition {
    override fun execute(form: Form): Boolean {
        val element = this.form.getElementByTag("preing") as RadioButtonElement?
        return element != null && element.value != null && element.value?.id == 1
    }
}
