/*
 * Keeps the right-hand options of a payment-cycle picker in step with its left choice, and
 * reinstalls the label converter on every call.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.DoublePickerElement
import com.brarato.service.entity.litepal.IdentifiableModel

import io.reactivex.functions.Consumer

class CycleOptionsUpdater(private val rightData: MutableList<Int>) : Consumer<DoublePickerElement<IdentifiableModel, Int>> {
    override fun accept(t: DoublePickerElement<IdentifiableModel, Int>) {
        when ((t.leftValue).let { (it as IdentifiableModel).ID }) {
            // ID 1 puts 0 at the front if it is absent. Other IDs drop index 0 whenever 0 is
            // present, which matches only because 0 is always inserted at the front.
            1 -> if (rightData.contains(0).not()) rightData.add(0, 0)
            else -> if (rightData.contains(0)) rightData.removeAt(0)
        }
        // The same mutable list is handed over and mutated in place on every call.
        t.setRightData(rightData)
        t.setRightOptionToString(CycleLabelConvert(t))
    }
}
