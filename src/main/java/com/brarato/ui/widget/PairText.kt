/*
 * Shows a name label followed by a value label in a LinearLayout with the default horizontal
 * orientation. Both labels are built in code and styled once from the PairText XML attributes at
 * construction. Later setters change the text, the size in sp units, and the color from a resource
 * id. The name wraps its content, while the value uses MATCH_PARENT width and fills the rest of
 * the row.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.app.ext.findColor

class PairText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Property initializers run before init, so both TextViews exist when init styles and adds
     * them.
     */
    private val nameTxt: TextView = getNameText()
    private val valueTxt: TextView = getValueText()

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PairText)
        val name = array.getString(2)
        val nameColor = array.getColor(1, context.findColor(R.color.fontDark))
        // The default is 14sp converted to pixels, because getDimension also returns pixels; at a
        // display scale of 2 this gives 28px, applied with COMPLEX_UNIT_PX below.
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14.toFloat(), context.resources.displayMetrics)
        val nameSize = array.getDimension(0, defaultSize)

        val value = array.getString(3)
        val valueColor = array.getColor(4, context.findColor(R.color.fontDark))
        val valueSize = array.getDimension(6, defaultSize)
        // Only the value label receives this gravity, and it defaults to START.
        val gravity = array.getInt(5, Gravity.START)
        array.recycle()

        nameTxt.text = name
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
        nameTxt.setTextColor(nameColor)

        valueTxt.text = value
        valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
        valueTxt.setTextColor(valueColor)
        valueTxt.gravity = gravity

        addView(nameTxt)
        addView(valueTxt)
    }

    private fun getNameText(): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        }
    }

    private fun getValueText(): TextView {
        return TextView(context).apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // Adds 1.3px of extra line spacing and multiplies line height by 1.3, which matters
            // when the value wraps onto several lines.
            setLineSpacing(1.3F, 1.3F)
        }
    }

    /**
     * Sets the name label, not the value.
     */
    fun setText(text: String?) {
        nameTxt.text = text
    }

    fun setValue(value: String?) {
        valueTxt.text = value
    }

    /**
     * The argument is applied in sp units despite its name.
     */
    fun setNameSize(dp: Float) {
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp)
    }

    fun setValueSize(dp: Float) {
        valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, dp)
    }

    /**
     * Takes a color resource id and resolves it, unlike the XML attributes, which are read as
     * resolved colors.
     */
    fun setNameColor(@ColorRes color: Int) {
        nameTxt.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setValueColor(@ColorRes color: Int) {
        valueTxt.setTextColor(ContextCompat.getColor(context, color))
    }
}
