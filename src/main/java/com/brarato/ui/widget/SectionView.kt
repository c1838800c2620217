/*
 * Shows a name and a value side by side, each with its own text, size and colour and an optional
 * icon: at the start of the name and at the end of the value. All of these are read from the
 * SectionView XML attributes when the view is built. Sizes from XML are in pixels and are applied
 * as pixels, while sizes passed later through the setters go through TextView.textSize, which
 * treats them as sp.
 */
package com.brarato.ui.widget

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.annotation.DrawableRes
import android.support.v4.content.ContextCompat
import com.brarato.R

class SectionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    private var nameTxt: TextView? = null
    private var valueTxt: TextView? = null

    init {

        var view = LayoutInflater.from(context).inflate(R.layout.element_section, this, true)
        nameTxt = view.findViewById(com.brarato.fangzhuzhu.R.id.nameTxt)
        valueTxt = view.findViewById(com.brarato.fangzhuzhu.R.id.valueTxt)

        // attribute indices within R.styleable.SectionView
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SectionView)

        // The indices are positions in the R.styleable.SectionView array. getDimension returns
        // pixels, and the default is 14 sp in pixels.
        val name = typedArray.getString(2)
        // Converts 14 sp to pixels with the context's display metrics, for example 42 px at a
        // scaled density of 3. This is the default for both text sizes.
        val defaultSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, context.resources.displayMetrics)
        // A given attribute also comes back from getDimension already in pixels, which is why the
        // text size is applied with COMPLEX_UNIT_PX below.
        val nameSize = typedArray.getDimension(0, defaultSize)
        val nameColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.fontDark))

        val value = typedArray.getString(6)
        val valueSize = typedArray.getDimension(8, defaultSize)
        val valueColor = typedArray.getColor(7, ContextCompat.getColor(context, R.color.fontLight))

        val nameDrawableStart = typedArray.getDrawable(4)
        val valueDrawableEnd = typedArray.getDrawable(5)
        // The 10 dp default goes through dp2px, which uses the system display metrics rather than
        // the context's. One padding value is shared by both labels.
        val drawablePadding = typedArray.getDimension(3, dp2px(10f))

        // Recycled before anything is applied; every value needed has already been copied into
        // locals.
        typedArray.recycle()

        nameTxt?.text = name
        nameTxt?.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameSize)
        nameTxt?.setTextColor(nameColor)
        // toInt truncates, so 27.5 px becomes 27.
        nameTxt?.compoundDrawablePadding = drawablePadding.toInt()
        // WithIntrinsicBounds sizes each icon to its intrinsic size, and a null drawable leaves
        // that side empty.
        nameTxt?.setCompoundDrawablesWithIntrinsicBounds(nameDrawableStart, null, null, null)

        valueTxt?.text = value
        valueTxt?.setTextSize(TypedValue.COMPLEX_UNIT_PX, valueSize)
        valueTxt?.setTextColor(valueColor)
        valueTxt?.compoundDrawablePadding = drawablePadding.toInt()
        valueTxt?.setCompoundDrawablesWithIntrinsicBounds(null, null, valueDrawableEnd, null)
    }

    fun setName(text: String) {
        nameTxt?.text = text
    }

    fun setNameColor(@ColorRes color: Int) {
        nameTxt?.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setNameSize(size: Float) {
        // This value is taken in sp, not px, so passing 14f matches the 14 sp default.
        nameTxt?.textSize = size
    }

    fun setValue(text: String) {
        valueTxt?.text = text
    }

    fun setValueColor(@ColorRes color: Int) {
        valueTxt?.setTextColor(ContextCompat.getColor(context, color))
    }

    fun setValueSize(size: Float) {
        valueTxt?.textSize = size
    }

    /**
     * Replaces all four compound drawables of nameTxt, so only the start icon remains.
     */
    fun setDrawableStart(@DrawableRes drawable: Int) {
        nameTxt?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, drawable), null, null, null)
    }

    fun setDrawableEnd(@DrawableRes drawable: Int) {
        valueTxt?.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, drawable), null)
    }

    /**
     * For example, 10 dp is 30 px on a screen with density 3.
     */
    private fun dp2px(dp: Float): Float {
        val res = Resources.getSystem()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.displayMetrics)
    }
}
