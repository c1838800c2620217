/*
 * Describes one form row with a title and a tappable value, configured through chainable setters
 * that each return the element itself. The setters only store fields, and nothing reaches the
 * views until convert runs, so a change made after binding appears on the next bind. convert
 * applies the stored sizes, colours, hint and end drawable, and wires the click to the action.
 */
package com.brarato.ui.form

import android.view.View
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element

class ActionElement(tag: String = "") : Element<String>(tag, "ActionElement".hashCode()) {

    private var hint: CharSequence? = null
    private var action: ((ActionElement) -> Unit)? = null
    private var nameSize = 14F
    private var valueSize = 14F
    /**
     * Colour fields hold resource ids, which are resolved to colours only inside convert.
     */
    @ColorRes
    private var nameColor = R.color.fontDark
    @ColorRes
    private var valueColor = R.color.fontDark
    @DrawableRes
    private var drawableEnd = R.drawable.ic_right

    init {
        layoutId = R.layout.element_action_text
    }

    fun setSize(nameSize: Float, valueSize: Float): ActionElement {
        this.nameSize = nameSize
        this.valueSize = valueSize
        return this
    }

    fun setColor(@ColorRes nameColor: Int, @ColorRes valueColor: Int): ActionElement {
        this.nameColor = nameColor
        this.valueColor = valueColor
        return this
    }

    fun setHint(hint: CharSequence): ActionElement {
        this.hint = hint
        return this
    }

    /**
     * Passing 0 leaves no end drawable, because setCompoundDrawablesWithIntrinsicBounds treats 0
     * as no resource.
     */
    fun drawableEnd(@DrawableRes drawable: Int): ActionElement {
        drawableEnd = drawable
        return this
    }

    fun action(action: (ActionElement) -> Unit): ActionElement {
        this.action = action
        return this
    }


    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)

        val titleText = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        val valueText = helper.itemView.findViewById<TextView>(R.id.actionTxt)


        titleText?.text = title
        titleText.textSize = nameSize
        titleText.setTextColor(context.findColor(nameColor))
        // The hint shows only while the value text is empty.
        valueText.hint = hint
        valueText.text = value
        valueText.textSize = valueSize

        // Disabled rows use the light colour and drop the end drawable, and any click listener is
        // cleared on this pass.
        if (isDisabled) {
            valueText.setTextColor(context.findColor(R.color.fontLight))
            valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            valueText.setOnClickListener(null)
        } else {
            valueText.setTextColor(context.findColor(valueColor))
            valueText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableEnd, 0)

            // The listener captures this element, so the callback receives it; with no action set,
            // a tap does nothing.
            valueText.setOnClickListener {
                action?.invoke(this)
            }
        }
    }
}
