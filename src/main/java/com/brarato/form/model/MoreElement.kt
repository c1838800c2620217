/*
 * A form row that shows a title and a value text with an end drawable, and runs a stored callback
 * when the value text is tapped. The chained setters each store one field and return the same
 * element, and convert reads those fields on every bind, so a setter called later takes effect on
 * the next bind. When isDisabled() is true, the value text uses the light font color instead of
 * the chosen value color.
 */
package com.brarato.form.model

import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.form.R

class MoreElement<T> : Element<T> {
    /**
     * The second argument to super is the same hash for every MoreElement, whatever T is.
     */
    constructor(tag: String) : super(tag, "MoreElement".hashCode()) {
        setLayoutId(R.layout.element_more_layout)
    }

    private var nameSize: Float = 14F
        private set
    private var valueSize: Float = 14F
        private set

    @ColorRes
    private var nameColor: Int = R.color.fontDark
    @ColorRes
    private var valueColor: Int = R.color.fontDark
    @DrawableRes
    private var drawableEnd: Int = R.drawable.ic_right
    private var hint: CharSequence? = null
    /**
     * The callback receives this element, so it can read or change its state from the click.
     */
    private var action: ((MoreElement<T>) -> Unit)? = null

    fun setSize(newNameSize: Float, newValueSize: Float): MoreElement<T> {
        nameSize = newNameSize
        valueSize = newValueSize
        return this
    }

    /**
     * Both arguments are color resource ids, resolved through ContextCompat.getColor at bind time,
     * not ARGB values.
     */
    fun setColor(@ColorRes newNameColor: Int, @ColorRes newValueColor: Int): MoreElement<T> {
        nameColor = newNameColor
        valueColor = newValueColor
        return this
    }

    fun setHint(newHint: CharSequence): MoreElement<T> {
        hint = newHint
        return this
    }

    fun drawableEnd(@DrawableRes resId: Int): MoreElement<T> {
        drawableEnd = resId
        return this
    }

    fun action(newAction: ((MoreElement<T>) -> Unit)): MoreElement<T> {
        action = newAction
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        val actionTxt = helper.itemView.findViewById<TextView>(R.id.actionTxt)
        titleTxt?.text = title
        // TextView.setTextSize(float) reads the value in sp, so the default 14F is 14sp.
        titleTxt.textSize = nameSize
        titleTxt.setTextColor(ContextCompat.getColor(context, nameColor))

        actionTxt.hint = hint
        // getDisplayValue applies the display converter, or value.toString() when none is set; a
        // null result falls back to value.toString(), so a null value shows as the text "null".
        actionTxt.text = displayValue ?: value.toString()
        actionTxt.textSize = valueSize
        actionTxt.setTextColor(ContextCompat
                .getColor(context, if (isDisabled()) R.color.fontLight else valueColor))
        // Only the end slot gets a drawable, and the 0s leave the other three sides empty.
        actionTxt.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableEnd, 0)

        // The listener sits on the value text only; with no action set, a tap does nothing.
        actionTxt?.setOnClickListener {
            action?.invoke(this)
        }
    }

}
