/*
 * Shows preview bills in sections: header rows show a title, and bill rows show the payment label,
 * deadline, period and remaining amount. When selection is enabled, tapping a bill toggles it and
 * changes the selection of the other bills around it, then redraws the list.
 */
package com.brarato.modules.contract.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.bean.PreviewBillSection
import com.brarato.utils.NumberUtils

class PreviewBillAdapter(
        val context: Context,
        layoutResId: Int,
        sectionHeadResId: Int,
        data: MutableList<PreviewBillSection>,
        private val isShowSelect: Boolean) : BaseSectionQuickAdapter<PreviewBillSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {
    override fun convertHead(helper: BaseViewHolder, item: PreviewBillSection) {
        helper.setText(R.id.tx_header, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: PreviewBillSection) {
        val bean = item.t.bean
        // Pay type 3 is labelled as a deposit. Otherwise the instalment number is shown, for
        // example payNum 2 gives "2期·".
        helper.setText(R.id.tv_payType, (if (bean.payType == 3) "押金" else bean.payNum.toString() + "期") + "·")
                .setText(R.id.tv_deadLine, bean.deadLine)
                .setText(R.id.tv_time, bean.rentStart + " 至 " + bean.rentEnd)
                .setText(R.id.tv_leftPayment, NumberUtils.formatNum(bean.leftPayment.toFloat()))
        val ivSelected = helper.getView<ImageView>(R.id.img_select)

        // The icon always reflects the stored isSelected flag, so it stays correct after
        // notifyDataSetChanged rebinds the rows.
        ivSelected.setImageDrawable(ContextCompat.getDrawable(context,
                if (item.t.isSelected) R.drawable.icon_choice else R.drawable.icon_choice_not))
        // isShowSelect is fixed for the adapter's lifetime, so a holder never needs to remove a
        // click listener that was set earlier.
        if (!isShowSelect) {
            ivSelected.visibility = View.GONE
        } else {
            ivSelected.visibility = View.VISIBLE
            helper.getView<LinearLayout>(R.id.ll_container).setOnClickListener {
                // indexOf uses equals. If the item is not found it returns -1, and every bill then
                // becomes unselected because no position is at most -1.
                val index = data.indexOf(item)
                // Toggle the clicked bill; every bill before it gets selected, every bill after it unselected
                data.forEachIndexed { position, baseSection ->
                    if (!baseSection.isHeader) {
                        // Example with [header, A, B, header, C] where B at index 2 is unselected:
                        // A becomes selected, B toggles to selected and C becomes unselected.
                        // Tapping B again leaves A selected and clears B.
                        baseSection.t.isSelected = when {
                            index == 1 && position == 1 -> !item.t.isSelected
                            position == index -> !item.t.isSelected
                            else -> position <= index
                        }
                    }
                }
                // A single tap can change many rows, so the whole list is redrawn rather than one
                // item.
                notifyDataSetChanged()
            }
        }
    }
}
