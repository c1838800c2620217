/*
 * Binds MonthItem entries to fixed-size label cells whose width and right margin are fractions of
 * the screen width less 16dp. Each cell shows the second element of the item's month pair, with
 * color and background chosen by isSelected. All dp values are converted with the system display
 * metrics.
 */
package com.brarato.form.adapter

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.utils.ScreenUtils
import com.brarato.form.R
import com.brarato.form.model.helpers.MonthItem

class DatePickerAdapter(val context: Context, data: List<MonthItem>):BaseQuickAdapter<MonthItem, BaseViewHolder>(R.layout.item_label_layout, data) {

    override fun convert(helper: BaseViewHolder, item: MonthItem) {
        val labelTxt: TextView = helper.getView(R.id.labelTxt)
        labelTxt.apply {
            val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Example: a 1080px screen at density 3 gives (1080 − 48) × 0.21 = 216.72, truncated
            // to 216px wide, and a right margin of 1032 × 0.03 = 30.96, truncated to 30px.
            layoutParams.width = ((ScreenUtils.getScreenWidth(this@DatePickerAdapter.context) - dp2px(16f)) * 0.21).toInt()
            layoutParams.height = dp2px(34f).toInt()
            layoutParams.setMargins(0, dp2px(10f).toInt(), ((ScreenUtils.getScreenWidth(this@DatePickerAdapter.context) - dp2px(16f)) * 0.03).toInt(), dp2px(10f).toInt())

            // Fresh params on every bind replace whatever params the inflated item layout had.
            setLayoutParams(layoutParams)
            this.text = item.month.second

            setTextColor(ContextCompat.getColor(this@DatePickerAdapter.context, if(item.isSelected) R.color.primary else R.color.fontDark))
            setBackgroundResource(if(item.isSelected) R.drawable.bg_date_label_selected else R.drawable.bg_date_label)
        }
    }


    /**
     * Uses Resources.getSystem metrics rather than the adapter's context, and returns a float that
     * callers truncate with toInt.
     */
    private fun dp2px(dp: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
    }
}
