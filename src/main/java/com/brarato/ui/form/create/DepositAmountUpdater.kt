/*
 * Recomputes the DEPOSIT_NORMAL field when a float element changes, as the new value times the
 * right integer of the paymentCycle picker.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

class DepositAmountUpdater(private val form: Form) : Consumer<Element<Float>> {
    override fun accept(t: Element<Float>) {
        val e1 = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
        val e2 = form.getElementByTag("paymentCycle") as DoublePickerElement<IdentifiableModel, Int>?
        val pi = e2?.value ?: return
        when (pi.r) {
            0, 99 -> {
                // do nothing 自定义金额或无押金
            }
            else -> {
                t.value?.let {
                    e1?.setValue(it * pi.r)
                }
                // A cleared input also clears the deposit. Otherwise, for example, 2000 with
                // multiplier 2 sets 4000.
                if (t.value == null) e1?.setValue(null)
            }
        }

    }
}
