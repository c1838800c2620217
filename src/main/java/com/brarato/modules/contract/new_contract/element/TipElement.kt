/*
 * A form row that shows a tip text with an optional start icon, colour, size and card-style inset.
 * The setters store settings and convert applies them on each bind. The CharSequence setTitle
 * keeps spans, and the String overload drops them, so whichever was called last decides what is
 * shown.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.ext.setDrawableStart
import com.brarato.form.model.Element

class TipElement constructor(tag: String) : Element<String>(tag, "TipElement".hashCode()) {

    init {
        layoutId = R.layout.element_tip
        decoration = false
    }

    private var isOverScreen = true
    @ColorRes
    private var textColor = R.color.fontDark
    private var textSize = 14f
    @DrawableRes
    private var drawableStart = 0
    // The title as given, spans included; null when the title was set as a plain String.
    private var spanTitle: CharSequence? = null

    /** A title that keeps its spans (coloured parts) when shown. */
    fun setTitle(title: CharSequence?): TipElement {
        // The base class gets a plain copy so its title stays readable; spanTitle is set
        // afterwards so the spanned form wins in convert.
        super.setTitle(title?.toString())
        spanTitle = title
        return this
    }

    override fun setTitle(title: String?): Element<String> {
        // Clears the spanned copy, so an older span title can't hide this plain one.
        spanTitle = null
        return super.setTitle(title)
    }

    fun setOverScreen(isOverScreen: Boolean): TipElement {
        this.isOverScreen = isOverScreen
        return this
    }

    fun setTextColor(@ColorRes textColor: Int): TipElement {
        this.textColor = textColor
        return this
    }

    fun setDrawableStart(@DrawableRes drawableStart: Int): TipElement {
        this.drawableStart = drawableStart
        return this
    }

    fun setTextSize(textSize: Float): TipElement {
        this.textSize = textSize
        return this
    }

    override fun convert(helper: BaseViewHolder) {

        // When not full width, the row gets margin padding on all four sides and a rounded
        // light-yellow background.
        if (!isOverScreen) {
            val padding = context.resources.getDimension(R.dimen.elementMargin).toInt()
            helper.itemView.setPadding(padding, padding, padding, padding)
            helper.itemView.findViewById<TextView>(R.id.tipTxt).setBackgroundResource(R.drawable.corner_4_solid_light_yellow)
        }

        val tipTxt = helper.itemView.findViewById<TextView>(R.id.tipTxt)
        // 0 means no icon. The else branch removes only the start drawable and keeps the other
        // three, so a reused view drops an icon from an earlier bind.
        if (drawableStart != 0) {
            tipTxt.setDrawableStart(drawableStart)
        } else {
            val drawables = tipTxt.compoundDrawablesRelative
            tipTxt.setCompoundDrawablesRelative(null, drawables[1], drawables[2], drawables[3])
        }
        // The spanned title is used when present; otherwise the plain base title is used.
        tipTxt.text = spanTitle ?: title
        tipTxt.textSize = textSize
        tipTxt.setTextColor(context.findColor(textColor))
        super.convert(helper)
    }

}
