/*
 * Renders a fixed piece of text as a form row. Chained setters record the text style, a click
 * action and a free-form hook. convert applies all of them to the row's TextView on every bind.
 * The built-in styling comes first, then the hook, then the click listener. The companion
 * functions are preset combinations of these setters plus a row height.
 */
package com.brarato.ui.form

import android.text.TextUtils
import android.view.Gravity
import android.widget.TextView
import android.support.annotation.ColorRes
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.app.ext.findColor
import com.brarato.ext.setBold
import com.brarato.form.model.Element

class TxtElement(val text: CharSequence) : Element<String>("", "TxtElement".hashCode()) {
    /**
     * These hold color resource ids, not color values. They are resolved through context.findColor
     * only when convert runs.
     */
    private var textColor: Int = R.color.fontLight
    private var backColor: Int = R.color.white
    /**
     * The TextView.textSize setter treats this number as sp, so the default is 14sp.
     */
    private var textSize = 14f
    private var gravity = Gravity.CENTER_VERTICAL
    private var bold = false
    private var action: (() -> Unit)? = null
    private var custom: ((TextView) -> Unit)? = null
    private var singleLine = false

    init {
        layoutId = R.layout.element_simple_text
        decoration = false
    }

    fun setTextColor(@ColorRes textColor: Int): TxtElement {
        this.textColor = textColor
        return this
    }

    fun setTextSize(textSize: Float): TxtElement {
        this.textSize = textSize
        return this
    }

    fun setGravity(gravity: Int): TxtElement {
        this.gravity = gravity
        return this
    }

    fun setBold(bold: Boolean): TxtElement {
        this.bold = bold
        return this
    }

    fun setBackgroundColor(@ColorRes backColor: Int): TxtElement {
        this.backColor = backColor
        return this
    }

    fun setSingleLine(singleLine: Boolean): TxtElement {
        this.singleLine = singleLine
        return this
    }

    fun onFreeStyle(custom: (TextView) -> Unit): TxtElement {
        this.custom = custom
        return this
    }

    fun action(action: () -> Unit): TxtElement {
        this.action = action
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        val textView = helper.itemView.findViewById<TextView>(R.id.textView)
        textView.text = text
        textView.textSize = textSize
        textView.setBold(bold)
        textView.gravity = gravity
        textView.setTextColor(context.findColor(textColor))
        textView.setBackgroundColor(context.findColor(backColor))
        textView.isSingleLine = singleLine
        // End ellipsizing is always set, but it only shows when the text is limited to one line.
        textView.ellipsize = TextUtils.TruncateAt.END

        // The hook runs after the built-in styling, so it can override any of it. slogan uses it
        // to add padding.
        custom?.invoke(textView)
        // A listener is installed even with no action, in which case a click does nothing.
        textView.setOnClickListener { action?.invoke() }

        super.convert(helper)
    }

    companion object {
        fun lightTitle(text: CharSequence) = TxtElement(text).apply {
            setGravity(Gravity.CENTER_VERTICAL)
            setBackgroundColor(R.color.background)
            // The height is passed as a lambda that gives 40dp converted to pixels by dpInt.
            setHeight { 40f.dpInt() }
        }

        fun slogan(text: CharSequence): TxtElement {
            return TxtElement(text).apply {
                setTextSize(12f)
                setGravity(Gravity.CENTER_HORIZONTAL)
                setBackgroundColor(R.color.background)
                onFreeStyle {
                    // The 15dp top padding moves the 12sp, horizontally centered text down inside
                    // the 80dp row.
                    it.setPadding(0, 15f.dpInt(), 0, 0)
                }
                setHeight { 80f.dpInt() }
            }
        }

        fun item(text: CharSequence): TxtElement {
            return TxtElement(text).apply {
                setTextColor(R.color.fontDark)
                setHeight { 50f.dpInt() }
            }
        }
    }
}
