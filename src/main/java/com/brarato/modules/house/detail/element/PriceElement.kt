/*
 * Renders a price card: a bold title over an inner list of fee lines, led by a rent row. Each bind
 * rebuilds the fee list from value and gives the shared RentAdapter either the first four rows or
 * all of them. A toggle button switches between the two views. The adapter keeps no copy of the
 * price data, so each row's text is built at bind time from the element's current value.
 */
package com.brarato.modules.house.detail.element

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.matchParent
import com.brarato.base.utils.ext.wrapContent
import com.brarato.app.ext.findColor
import com.brarato.ext.setBold
import com.brarato.ext.setColorSpan
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.modules.house.detail.bean.FeeItem
import com.brarato.modules.house.detail.bean.PriceItem

class PriceElement(tag: String) : Element<PriceItem>(tag, "PriceElement".hashCode()) {
    /**
     * A single adapter serves the element for its whole life and is reattached on every bind.
     * setData swaps its rows, so a new adapter is not needed.
     */
    private val adapter = RentAdapter()

    init {
        setLayoutId(R.layout.element_house_price)
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        val recycler = helper.itemView.findViewById<RecyclerView>(R.id.recycler)
        val moreBtn = helper.itemView.findViewById<TextView>(R.id.moreBtn)

        titleTxt.setBold(true)
        titleTxt.text = title
        // Only fees that are non-null and above zero are kept. For example, fees of 300, 0 and
        // null leave one row. A null value or list gives an empty list before the rent row is
        // added.
        val list = value?.list
            ?.filter { it.fee?.let { it > 0f } ?: false }
            ?.toMutableList() ?: mutableListOf()
        // The rent row always comes first; only the first four rows show until expanded
        list.add(0, FeeItem("租金", value?.price))

        // Example: five kept fees plus the rent row make six rows, so the button is shown and rows
        // 0 to 3 are listed.
        if (list.size <= 4) {
            moreBtn.setVisible(false)
            adapter.setData(list)
        } else {
            moreBtn.setVisible(true)
            moreBtn.text = "更多"
            moreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down_accent, 0)
            adapter.setData(list.subList(0, 4))
        }
        // The toggle state lives only in the button text, where the down-arrow label means
        // collapsed. The closure captures this bind's list, so expanding shows exactly the rows
        // built above.
        moreBtn.setOnClickListener {
            if (moreBtn.text == "更多") {
                moreBtn.text = "收起"
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_up_accent,
                    0
                )
                adapter.setData(list)
            } else {
                moreBtn.text = "更多"
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.ic_down_accent,
                    0
                )
                adapter.setData(list.subList(0, 4))
            }
        }

        recycler.adapter = adapter
    }

    inner class RentAdapter : RecyclerView.Adapter<Helper>() {

        private var data: List<FeeItem> = listOf()

        /**
         * Replaces the rows and redraws every item, with no diffing.
         */
        fun setData(data: List<FeeItem>) {
            this.data = data
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Helper {
            val context = parent.context
            val view = TextView(context).apply {
                layoutParams = LinearLayout.LayoutParams(this@RentAdapter.matchParent(), this@RentAdapter.wrapContent())
                setTextColor(context.findColor(R.color.fontLight))
                textSize = 14f
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                setPadding(0, dpInt(3f), 0, dpInt(3f))
            }
            return Helper(view)
        }

        override fun getItemCount() = data.size

        override fun onBindViewHolder(helper: Helper, position: Int) {
            val item = data[position]
            val view = helper.itemView as TextView
            // Falls back to an empty PriceItem when value is null, so getDisplayTxt always
            // receives a non-null argument.
            val text = item.getDisplayTxt(value ?: PriceItem())
            // Colours everything after the full-width colon dark. If the text has no colon,
            // indexOf returns -1, so the span starts at 0 and covers the whole text.
            view.setColorSpan(text, text.indexOf("：") + 1, text.length, R.color.fontDark)
        }
    }

    class Helper(view: View) : RecyclerView.ViewHolder(view)


}
