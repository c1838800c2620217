/*
 * Provides a filter-form element for a rent range chosen on a two-thumb slider, shown as a yuan
 * label and stored as a PriceRange. Slider changes become prices in steps of 100, and the top
 * position means no upper limit. initData puts the slider, the label and the value back to the
 * full range, and setChoice moves the slider to a saved range.
 */
package com.brarato.modules.filtermenu.ui.form.element.other

import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.modules.filtermenu.data.bean.PriceRange

class FilterMoneyRangeElement private constructor(tag: String) : Element<PriceRange>(tag, "FilterMoneyRangeElement".hashCode()) {

    companion object {
        fun createInstance(tag: String) = FilterMoneyRangeElement(tag)
    }

    private var tvRange: TextView? = null
    private var rangeSeekBar: RangeSeekBar? = null

    init {
        setLayoutId(R.layout.view_money_range)
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val title = helper.getView<TextView>(R.id.tv_title)
        this.tvRange = helper.getView(R.id.tv_range)
        this.rangeSeekBar = helper.getView(R.id.rangeSeekBar)
        title.text = "租金范围"
        title.paint.isFakeBoldText = true

        initData()

        rangeSeekBar?.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // Rounds each thumb to the nearest whole step and scales it by 100: leftValue 12.4
                // gives 1200 and 12.6 gives 1300.
                val low = 100 * (leftValue + 0.5).toInt()
                val high = 100 * (rightValue + 0.5).toInt()
                tvRange?.text = "¥$low - ${if (high == 10000) "不限" else "$high"}"

                // the top of the slider means no upper limit, sent as 9999999
                setValueWithOutValueChange(PriceRange(low, if (high == 10000) 9999999 else high))
            }

            override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

        })

    }

    fun resetChoice() {
        initData()
    }

    /**
     * Moves the thumbs to 0 and 100, the full span, and stores 0 with the 9999999 no-limit value.
     */
    private fun initData() {
        rangeSeekBar?.setProgress(0f, 100f)
        tvRange?.text = "¥0 - 不限"
        setValueWithOutValueChange(PriceRange(0, 9999999))
    }

    /**
     * Inverts the listener's mapping: priceStart 1500 puts the left thumb at 15, and an end of
     * 9999999 or null puts the right thumb at 100.
     */
    fun setChoice(moneyRangValue: PriceRange?) {
        rangeSeekBar?.setProgress(
            (moneyRangValue?.priceStart ?: 0).toFloat() / 100f,
            if (moneyRangValue?.priceEnd == 9999999) 100f else ((moneyRangValue?.priceEnd ?: 10000).toFloat() / 100f)
        )
    }


}
