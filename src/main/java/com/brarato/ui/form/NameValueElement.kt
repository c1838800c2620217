/*
 * Displays one form row pairing a label with a value through the element_name_value layout. The
 * chained setters only store settings in private fields and return the same instance, so they take
 * effect on the next convert. Each time the holder is bound, convert writes text, sizes, colors,
 * value alignment and vertical padding onto the row's views.
 */
package com.brarato.ui.form

import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import kotlinx.android.synthetic.main.element_name_value.view.*

/**
 * 显示一行 名称 与 值
 */
class NameValueElement(val name: String, val value: String?) : Element<String>("", "NameValueElement".hashCode()) {

    init {
        layoutId = R.layout.element_name_value
        setDecoration(false)
    }

    private val fontLight = Color.parseColor("#969DAA")
    private val fontDark = Color.parseColor("#191E23")

    private var gravity = Gravity.START
    fun valueLeft(): NameValueElement {
        gravity = Gravity.START
        return this
    }

    fun valueRight(): NameValueElement {
        gravity = Gravity.END
        return this
    }

    // Stored in pixels, converted from dp when set; e.g. the 8dp default becomes 16px at density
    // 2.0. Bottom padding defaults to 0px.
    private var paddingTop = dp2px(8f)
    private var paddingBottom: Float = 0f

    fun paddingTop(top: Float): NameValueElement {
        paddingTop = dp2px(top)
        return this
    }

    fun paddingBottom(top: Float): NameValueElement {
        paddingBottom = dp2px(top)
        return this
    }

    // Assigned to TextView.textSize in convert, so it is read as sp.
    private var nameSize: Float = 14f
    fun setNameSize(size: Float): NameValueElement {
        nameSize = size
        return this
    }

    private var valueSize: Float = 14f
    fun setValueSize(size: Float): NameValueElement {
        valueSize = size
        return this
    }

    private var nameColor = fontLight
    fun setNameColor(color: Int): NameValueElement {
        this.nameColor = color
        return this
    }

    private var valueColor = fontLight
    fun setValueColor(color: Int): NameValueElement {
        this.valueColor = color
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        helper.itemView.nameTxt.text = name
        // A null value shows "-"; an empty string stays empty.
        helper.itemView.valueTxt.text = value ?: "-"

        helper.itemView.nameTxt.textSize = nameSize
        helper.itemView.nameTxt.setTextColor(nameColor)

        helper.itemView.valueTxt.textSize = valueSize
        helper.itemView.valueTxt.setTextColor(valueColor)


        helper.itemView.valueTxt.gravity = gravity

        // Keeps the layout's left and right padding and replaces only top and bottom; toInt
        // truncates, so 10.5px becomes 10.
        helper.itemView.setPadding(
                helper.itemView.paddingLeft,
                paddingTop.toInt(),
                helper.itemView.paddingRight,
                paddingBottom.toInt()
        )
    }

    // Uses the system display metrics rather than a context's resources.
    private fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }
}
