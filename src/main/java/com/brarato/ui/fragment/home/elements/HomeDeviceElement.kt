/*
 * Shows a titled block of three label/value rows, filled in order from the first three pairs given
 * to the constructor.
 */
package com.brarato.ui.fragment.home.elements

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import kotlin.Pair

class HomeDeviceElement(val name: String, vararg val pairs: Pair<String, String>) : Element<Any>("", "HomeDeviceElement".hashCode()) {

    init {
        layoutId = R.layout.item_workbench_device
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        helper.setText(R.id.form_title, name)

        // Indexes 0 to 2 assume at least three pairs; with fewer the array access throws, and any
        // pairs past the third are never shown.
        helper.setText(R.id.form_name1, pairs[0].first)
        helper.setText(R.id.form_value1, pairs[0].second)

        helper.setText(R.id.form_name2, pairs[1].first)
        helper.setText(R.id.form_value2, pairs[1].second)

        helper.setText(R.id.form_name3, pairs[2].first)
        helper.setText(R.id.form_value3, pairs[2].second)
    }
}
