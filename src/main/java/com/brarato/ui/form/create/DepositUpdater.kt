/*
 * Applies the chosen deposit type to the DEPOSIT_NORMAL field. Type 99 unlocks the field for
 * manual entry, 0 fixes it at zero, and any other integer locks it to the price times that
 * multiple. A null selection changes nothing.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

class DepositUpdater(private val form: Form) : Consumer<Element<DoubleValue<IdentifiableModel, Int>>> {
    override fun accept(t: Element<DoubleValue<IdentifiableModel, Int>>) {
        t.value?.run {
            val e1 = form.getElementByTag("DEPOSIT_NORMAL") as EditElement<Float>?
            val e2 = form.getElementByTag("price") as EditElement<Float>?
            // 99: custom deposit, 0: no deposit, otherwise a multiple of the price
            when (r) {
                99 -> {
                    e1?.disable(false)
                    // This is the only branch that re-enables the field, and it keeps whatever
                    // value is already there.
                    e1?.reload()
                }
                0 -> {
                    e1?.setValue(0f)
                    // Setting zero before locking leaves the field showing 0 and not editable.
                    e1?.disable(true)
                }
                else -> {
                    e1?.disable(true)
                    // With no price, the deposit is cleared and the method returns. Otherwise, for
                    // example, price 1500 with r = 3 gives 4500.
                    val v = e2?.value ?: run {
                        e1?.setValue(null)
                        return
                    }
                    e1?.setValue(v * r)
                }
            }
        }
    }
}
