/*
 * Provides a white form row with a label on the left and an editable value on the right, both 50dp
 * tall, inside a LinearLayout with 16dp side padding. XML attributes set the label text, value,
 * hint, colors and sizes once in init, and the setters change them later. valueColor keeps the
 * enabled text color, so setEnable can grey the field out with the hint color and restore it
 * afterwards.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.sp2px
import com.brarato.app.ext.findColor

class EditView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * These initializers run before init, in declaration order, so both views exist when init
     * styles and adds them.
     */
    private val nameTxt = getNameText()
    private val valueTxt = getValueText()
    /**
     * This field is declared above init, so the color init writes here is not reset to 0
     * afterwards.
     */
    private var valueColor = 0

    init {
        setPadding(16f.dpInt(), 0, 16f.dpInt(), 0)
        setBackgroundColor(Color.WHITE)

        // The indexes are 0 label size, 1 label color, 2 label text, 3 hint, 4 value, 5 value
        // color and 6 value size; colors default to fontDark and sizes to 16sp.
        val array = context.obtainStyledAttributes(attrs, R.styleable.EditView)
        val name = array.getString(2)
        val nameColor = array.getColor(1, context.findColor(R.color.fontDark))
        // getDimension returns pixels, which is why COMPLEX_UNIT_PX is used below; the 16sp
        // default is converted to px to match.
        val nameSize = array.getDimension(0, 16f.sp2px())
        val value = array.getString(4)
        val hint = array.getString(3)
        // This local shadows the field, and the assignment after setTextColor copies it into the
        // field.
        val valueColor = array.getColor(5, context.findColor(R.color.fontDark))
        val valueSize = array.getDimension(6, 16f.sp2px())
        array.recycle()

        nameTxt.text = name
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
        nameTxt.setTextColor(nameColor)
        valueTxt.setText(value)
        valueTxt.hint = hint
        valueTxt.setHintTextColor(context.findColor(R.color.fontLight))
        valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
        valueTxt.setTextColor(valueColor)
        this.valueColor = valueColor

        addView(nameTxt)
        addView(valueTxt)
    }

    private fun getNameText() = TextView(context).apply {
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, 50f.dpInt())
        layoutParams = params
        gravity = Gravity.CENTER
        setBackgroundColor(Color.WHITE)
    }

    private fun getValueText() = EditText(context).apply {
        // The label wraps its width, and the value fills the rest of the row, aligned right and
        // centred vertically.
        val params = LayoutParams(LayoutParams.MATCH_PARENT, 50f.dpInt())
        layoutParams = params
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
        setBackgroundColor(Color.WHITE)
    }

    fun setText(text: String?) {
        nameTxt.text = text
    }

    fun setValue(text: String?) {
        valueTxt.setText(text)
    }

    /**
     * Unlike the XML attributes, these setters take sizes in sp.
     */
    fun setNameSize(size: Float) {
        nameTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setValueSize(size: Float) {
        valueTxt.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

    fun setNameColor(@ColorRes color: Int) {
        nameTxt.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setValueColor(@ColorRes color: Int) {
        valueColor = ContextCompat.getColor(context, color)
        valueTxt.setTextColor(valueColor)
    }


    fun getValue(): String? {
        return valueTxt.text?.toString()
    }

    fun setEnable(enable: Boolean) {
        valueTxt.isEnabled = enable
        // A disabled field uses fontLight, the same color as the hint.
        valueTxt.setTextColor(if (enable) valueColor else context.findColor(R.color.fontLight))
    }

}
