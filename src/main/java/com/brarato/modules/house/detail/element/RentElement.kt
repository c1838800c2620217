/*
 * Renders a rent summary row: a title, the monthly rent when rent is enabled, and a list of
 * non-zero fees beneath it. Tapping the row calls the callback registered through action(). Each
 * bind builds a fresh RentAdapter over the filtered fee list. That adapter reads the element's
 * value whenever it draws a row.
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
import com.brarato.ext.formatNum
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.modules.house.detail.bean.FeeItem
import com.brarato.modules.house.detail.bean.PriceItem

class RentElement(tag: String) : Element<PriceItem>(tag, "RentElement".hashCode()) {
    private var action: ((RentElement) -> Unit)? = null

    init {
        setLayoutId(R.layout.element_rent)
    }

    /**
     * Builder-style setter that returns this, so it can be chained where the element is built.
     * Only the last callback set is kept.
     */
    fun action(action: (RentElement) -> Unit): RentElement {
        this.action = action
        return this
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val titleTxt = helper.itemView.findViewById<TextView>(R.id.titleTxt)
        val valueTxt = helper.itemView.findViewById<TextView>(R.id.valueTxt)
        val recycler = helper.itemView.findViewById<RecyclerView>(R.id.recycler)

        titleTxt.text = title
        helper.itemView.setOnClickListener {
            action?.invoke(this)
        }
        // Keeps fees that are non-null and above zero. The result stays null when value or its
        // list is null.
        val list = value?.list
            ?.filter { it.fee?.let { it > 0f } ?: false }
            ?.toMutableList()

        // A null value counts as not enabled. In that branch the previous adapter is left in
        // place, and the fee list is hidden below instead.
        if (value?.enable == true) {
            val txt = "月租金：¥%s".format(value?.price?.formatNum())
            valueTxt.text = txt
            // A new adapter is created on each bind and holds this bind's list.
            recycler.adapter = RentAdapter(list)
        } else {
            valueTxt.text = null
            valueTxt.hint = "未开启"
        }
        // Elvis binds tighter than ">", so this reads (size ?: 0) > 0. The fee list is hidden when
        // it is null or empty, or when rent is not enabled.
        recycler.setVisible(value?.enable == true && list?.size ?: 0 > 0)
    }

    inner class RentAdapter(val data: List<FeeItem>?) : RecyclerView.Adapter<Helper>() {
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

        override fun getItemCount(): Int {
            return data?.size ?: 0
        }

        override fun onBindViewHolder(helper: Helper, position: Int) {
            val item = data?.get(position)
            val view = helper.itemView as TextView
            // value!! relies on the adapter being attached only while value.enable was true, which
            // needs a non-null value. Unlike PriceElement, these rows get no colour span.
            view.text = item?.getDisplayTxt(value!!)
        }

    }

    class Helper(view: View) : RecyclerView.ViewHolder(view)

}
