/*
 * A form row that hands a list of Radio items to a CustomRadioGroup view and reports the name of
 * the selected radio through the action callback. setData and action only store values, and they
 * take effect when convert next binds the view.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.ui.widget.CustomRadioGroup
import com.brarato.ui.widget.Radio
import com.brarato.ui.widget.RadioSelectCallBack

class RadioGroupElement(tag: String = "") : Element<String>(tag, "ActionElement".hashCode()) {
    private var customRadioGroup: CustomRadioGroup? = null
    private var data: List<Radio>? = null
    private var action: ((RadioGroupElement, String) -> Unit)? = null

    init {
        this.setLayoutId(R.layout.element_radio_group)
    }

    fun action(action: ((RadioGroupElement, String) -> Unit)): RadioGroupElement {
        this.action = action
        return this
    }

    fun setData(data: List<Radio>): RadioGroupElement {
        this.data = data
        return this
    }

    fun reset(): RadioGroupElement {
        // Acts only on the view found by the last convert; before any bind it does nothing.
        customRadioGroup?.reset()
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        customRadioGroup = helper.itemView.findViewById(R.id.customRadioGroup)
        // Nothing is bound if setData was never called. Otherwise the group's list is replaced and
        // the first checked radio becomes current, or -1 is passed when none is checked.
        data?.also {data ->
            customRadioGroup?.apply { this.data.clear(); this.data.addAll(data); setCurrentIndex(data.indexOfFirst { it.isChecked }) }?.setSelectedCallback(object: RadioSelectCallBack{
                override fun onSelected(position: Int) {
                    // The position is looked up in this same list, so the name matches the radio
                    // shown at that index.
                    action?.invoke(this@RadioGroupElement, data[position].name)
                }
            })
        }
    }
}
