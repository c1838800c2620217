/*
 * Builds a remark label by inflating a layout with one TextView into this RelativeLayout, then
 * setting its style and text from XML attributes in init or through chained calls afterwards. Each
 * setter returns the view, so a caller can write customRemark(ctx,
 * text).withRed().withMargin(...).
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.brarato.R
import org.jetbrains.anko.dip

class CustomRemark(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    /**
     * This is inflated with attachToRoot true, so the label is already a child when init runs;
     * callers can read it, but only this class can assign it.
     */
    var txtRemark: TextView = LayoutInflater.from(context)
            .inflate(R.layout.custom_remark, this, true)
            .findViewById(R.id.txt_remark)
        private set

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.CustomRemark)
        // Index 1 holds the type and index 0 the text. With null attrs, as customRemark passes,
        // the type defaults to 0, which is gray.
        val type = array.getInteger(1, 0)
        val text = array.getString(0)

        setType(type)
        txtRemark.text = text

        array.recycle()
    }

    fun setText(remark: String) {
        txtRemark.text = remark
    }

    private fun setType(type: Int) {
        // Only 0 selects gray; any other value, including the 1 from withRed, selects red.
        txtRemark.setTextAppearance(context, if (type == 0) R.style.show_input_gray else R.style.show_input_red)
    }

    fun withGray(): CustomRemark {
        setType(0)
        return this
    }
    fun withRed(): CustomRemark {
        setType(1)
        return this
    }
    fun withMargin(left: Int, top: Int, right: Int, bottom: Int): CustomRemark {
        val params = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        )
        // dip converts each dp value to pixels, so 16 at density 2.0 becomes 32.
        params.setMargins(context.dip(left), context.dip(top), context.dip(right), context.dip(bottom))
        layoutParams = params
        return this
    }

    companion object {
        fun customRemark(context: Context, remark: String): CustomRemark {
            val remarkView = CustomRemark(context, null)
            remarkView.txtRemark.text = remark
            return remarkView
        }

        /**
         * This only builds LinearLayout params for a caller that adds the view to a LinearLayout.
         */
        fun withMargin(context: Context, left: Int, top: Int, right: Int, bottom: Int): LinearLayout.LayoutParams {
            val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(context.dip(left), context.dip(top), context.dip(right), context.dip(bottom))
            return params
        }
    }
}
