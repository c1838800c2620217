/*
 * Supplies the factory the add-element control calls to build each new deposit row, with the row's
 * index placed in its tag.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.AddElement
import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.fragment.model.ConventDepositRule
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.ui.form.FeeItemElement
import com.brarato.ui.form.model.FeeItem

/**
 * 押金项
 */
class DepositAdder(private val depositList: List<IdentifiableModel>) : AddElement.Adder<Element<*>> {
    override fun make(idx: Int): Element<*>? {
        // Index 2 gives tag deposit_2; the row offers depositList as options and starts on
        // FeeItem(0, first entry, null), or null when the list is empty, and ConventDepositRule
        // validates it.
        return FeeItemElement.createElement("deposit_$idx").setHint("必填").setOptions(depositList)
            .setValue(if (depositList.isEmpty()) null else FeeItem(0, depositList[0], null))
            .addRule(ConventDepositRule())
    }
}
