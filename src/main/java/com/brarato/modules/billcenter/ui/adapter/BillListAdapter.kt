/*
 * Renders a sectioned bill list: each section header shows its header text, and each bill row
 * shows the type, the due date and an amount whose value and color depend on the bill's status.
 */
package com.brarato.modules.billcenter.ui.adapter

import android.support.v4.content.ContextCompat
import android.widget.TextView

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.billcenter.service.entity.response.Bill
import com.brarato.service.entity.bean.BillSection
import com.brarato.utils.NumberUtils

class BillListAdapter(
        layoutResId: Int, sectionHeadResId: Int, data: MutableList<BillSection>
) : BaseSectionQuickAdapter<BillSection, BaseViewHolder>(layoutResId, sectionHeadResId, data) {

    override fun convertHead(helper: BaseViewHolder, item: BillSection) {
        helper.setText(R.id.tx_header, item.header)
    }

    override fun convert(helper: BaseViewHolder, item: BillSection) {
        // Every non-header section must wrap a Bill; any other payload makes this cast throw
        // ClassCastException.
        val bill = item.t as Bill
        helper.setText(R.id.typeName, bill.typeName)
                .setText(R.id.rent_date, "应付日：" + bill.deadLine)
        val txtAmount: TextView = helper.getView(R.id.price)
        // Status 1 shows the full payment in black. Any other status shows the formatted
        // leftPayment in the theme color, so an unpaid bill shows what is still owed.
        val amount: String? = NumberUtils.formatNum(if (bill.status == 1) bill.payment else bill.leftPayment)
        txtAmount.text = "¥ $amount"
        txtAmount.setTextColor(ContextCompat.getColor(mContext, if (bill.status == 1) R.color.black else R.color.themeColor))
    }
}
