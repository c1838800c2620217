/*
 * Formats a cycle number as a label, with the suffix chosen from the element's left model at the
 * time of formatting. For example, 5 becomes "5天收租" when that ID is 1, and any other ID gives the
 * other suffix.
 */
package com.brarato.ui.form.create

import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel

class CycleLabelConvert(private val e: DoublePickerElement<IdentifiableModel, Int>) : Convert<Int, String> {
    override fun apply(data: Int): String = StringBuilder().apply {
        append(data.toString())
        append(if ((e.leftValue as IdentifiableModel).ID == 1) "天收租" else "号收租")
    }.toString()
}
