package com.brarato.ui.form

import android.content.res.Resources
import android.support.annotation.ColorRes
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element

class DividerElement : Element<Any>("", "DividerElement".hashCode()) {
    @ColorRes private var color: Int = R.color.background
    private var params: LinearLayout.LayoutParams

    //缺省：高度10dp
    init {
        layoutId = R.layout.element_divider

        decoration = false
        // Width always fills the parent; height defaults to 10dp until setHeight changes it.
        params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp2px(10f))
    }

    companion object {
        /** The 10dp background-coloured gap between two sections. */
        fun gap() = DividerElement()

        /** The 80dp space under the last row, so the form can scroll it clear of a bottom bar. */
        fun bottom() = DividerElement().setHeight(80f)

        /** Space of [height] dp inside a section, white unless another colour is given. */
        fun space(height: Float, @ColorRes color: Int = R.color.white) = DividerElement().setHeight(height).setColor(color)

        /** A hairline between two rows. */
        fun line() = DividerElement().setHeight(0.5f).setColor(R.color.colorFormMasterDivider)
    }

    fun setColor(@ColorRes color: Int) = apply { this.color = color }

    fun setHeight(height: Float) = apply { params.height = dp2px(height) }

    /**
     * Equal left and right margins; top and bottom stay 0.
     */
    fun setBorder(border: Float) = apply { params.setMargins(dp2px(border), 0, dp2px(border), 0) }

    override fun convert(helper: BaseViewHolder?) {
        super.convert(helper)

        helper?.getView<View>(R.id.dividerView)?.apply {
            this@DividerElement.context.findColor(color).let {
                setBackgroundColor(it)
            }
            layoutParams = params
        }
    }

    /**
     * Uses the system display metrics, not the context's, and truncates: 10dp at density 2.75 is
     * 27.5, giving 27px.
     */
    private fun dp2px(value: Float): Int {
        val system = Resources.getSystem()
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, system.displayMetrics).toInt()
    }
}
