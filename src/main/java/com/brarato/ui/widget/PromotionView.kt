/*
 * Inflates a single label inside a RelativeLayout and fills its text and top icon from the
 * PromotionView XML attributes. Code can replace the text, colour and icon afterwards.
 */
package com.brarato.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import android.support.annotation.ColorRes
import android.support.v4.content.ContextCompat
import com.brarato.fangzhuzhu.R

class PromotionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    private var nameTxt: TextView? = null

    init {
        var view = LayoutInflater.from(context).inflate(com.brarato.R.layout.layout_promotion_view, this, true)
        nameTxt = view?.findViewById(R.id.tv_name)

        // attribute indices within com.brarato.R.styleable.PromotionView
        val typedArray = context.obtainStyledAttributes(attrs, com.brarato.R.styleable.PromotionView)
        // Index 1 is the top drawable and index 0 the label. If either attribute is absent it
        // reads as null, so no icon is set or the text stays empty.
        val drawableTop = typedArray.getDrawable(1)
        val name = typedArray.getString(0)

        nameTxt?.text = name
        drawableTop?.let {
            // setCompoundDrawables uses the bounds exactly as given, so they are set to the
            // drawable's minimum size first; with empty bounds the icon would draw nothing.
            it.setBounds(0, 0, it.minimumWidth, it.minimumHeight)
            nameTxt?.setCompoundDrawables(null, it, null, null)
        }

        // The typed array is recycled only after both values have been read from it.
        typedArray.recycle()
    }

    fun setText(text: String?) {
        nameTxt?.text = text
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it against this view's context.
     */
    fun setNameColor(@ColorRes color: Int) {
        nameTxt?.setTextColor(ContextCompat.getColor(context, color))
    }

    /**
     * Sets the bounds by hand here for the same reason as in init.
     */
    fun setDrawableTop(drawable: Drawable) {
        drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
        nameTxt?.setCompoundDrawables(null, drawable, null, null)
    }
}
