/*
 * Supplies the factory the add-element control calls to build each new fee row, passing the owner
 * flag through to the element it creates.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.FeeOnElement
import com.brarato.ui.form.model.CycleModel
import com.brarato.ui.form.model.FeeCon
import com.brarato.ui.form.rule.FeeConRule

/**
 * 费用项
 */
class FeeAdder(private val isOwner: Boolean, private val addFeeList: List<IdentifiableModel>) : AddElement.Adder<Element<*>> {
    override fun make(idx: Int): Element<*>? {
        // Index 3 gives tag feeCon_3; the left options come from addFeeList, and the value starts
        // on the first fee paired with CycleModel(13, "随租金付") and null, or null when the list is
        // empty; FeeConRule validates it.
        return FeeOnElement.createElement("feeCon_$idx", isOwner)
            .setLeftOption(addFeeList).setHint("必填")
            .setValue(
                if (addFeeList.isEmpty()) null else FeeCon(
                    addFeeList[0],
                    CycleModel(13, "随租金付") as IdentifiableModel,
                    null
                )
            )
            .addRule(FeeConRule())

    }
}
