/*
 * Shows a fixed tip text in the form_element_tip layout, keyed by the tip's string form, with view
 * type 16.
 */
package com.brarato.ui.form

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element

class TipElement(val tip: CharSequence) : Element<String>(tip.toString(), 16) {
    init {
        layoutId = R.layout.form_element_tip
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder?) {
        helper?.setText(R.id.form_tip, tip)
        super.convert(helper)
    }
}
