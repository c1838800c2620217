/*
 * Shows two name/value pairs side by side in the element_pair layout, applying stored dp padding
 * on each bind the same way NameValueElement does. Its companion offers a shortcut that builds a
 * single NameValueElement row instead.
 */
package com.brarato.ui.form

import android.content.res.Resources
import android.util.TypedValue

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element

class PairElement(val pair1: Pair<String, String>, val pair2: Pair<String, String>)
    : Element<Pair<String, String>>("", "PairElement".hashCode()) {

    companion object {
        /** A single "name value" row of a detail screen; a null value shows as "-". */
        fun info(name: String, value: String?): Element<*> = NameValueElement(name, value)
    }

    init {
        layoutId = R.layout.element_pair
        setDecoration(false)
    }


    /**
     * Kept in pixels; dp2px converts at set time, so 8dp is 16px at density 2.0.
     */
    private var paddingTop = 8f.dp2px()
    private var paddingBottom: Float = 0f

    fun paddingTop(top: Float): PairElement {
        paddingTop = top.dp2px()
        return this
    }

    fun paddingBottom(top: Float): PairElement {
        paddingBottom = top.dp2px()
        return this
    }



    override fun convert(helper: BaseViewHolder?) {
        super.convert(helper)
        // Names go to name1Txt and name2Txt, values to value1Txt and value2Txt, first pair then
        // second.
        helper?.setText(R.id.name1Txt, pair1.first)
        helper?.setText(R.id.value1Txt, pair1.second ?: "-")
        helper?.setText(R.id.name2Txt, pair2.first)
        helper?.setText(R.id.value2Txt, pair2.second ?: "-")


        // Only vertical padding is replaced; horizontal padding from the layout is kept, and
        // fractional pixels are truncated.
        helper!!.itemView.setPadding(
                helper.itemView.paddingLeft,
                paddingTop.toInt(),
                helper.itemView.paddingRight,
                paddingBottom.toInt()
        )
    }

    private fun Float.dp2px(): Float {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
    }
}
