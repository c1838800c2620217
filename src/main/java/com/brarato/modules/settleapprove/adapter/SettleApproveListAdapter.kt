/*
 * Binds one row of the settlement-approval list. It fills the address, status name, rent cycle and
 * payment, picks the status text colour from the numeric status, and shows the applicant or remark
 * line only for the statuses that use them. Row margins give every item a 10dp top gap and add
 * 80dp of bottom space under the last row when the list has more than two items.
 */
package com.brarato.modules.settleapprove.adapter

import android.view.View
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.ext.nullOrEmpty
import com.brarato.modules.offhire.service.entity.UnRentListResponse as SettleApproveListResponse
import org.jetbrains.anko.dip

class SettleApproveListAdapter :
    BaseQuickAdapter<SettleApproveListResponse, BaseViewHolder>(R.layout.item_unrent_approve) {
    override fun convert(helper: BaseViewHolder, item: SettleApproveListResponse) {
        (helper.itemView.layoutParams as RecyclerView.LayoutParams).apply {
            // The bottom margin compares with == (equals), so any row whose item equals the last
            // element also gets the 80dp gap. Lists of one or two items never get it.
            setMargins(
                0,
                this@SettleApproveListAdapter.mContext.dip(10),
                0,
                if (this@SettleApproveListAdapter.data.size > 2 && this@SettleApproveListAdapter.data.last() == item)
                    this@SettleApproveListAdapter.mContext.dip(80) else 0
            )
        }
        helper.setText(R.id.tx_address, item.address)
            .setText(R.id.tx_status, item.unrentStatusName)

        val tvStatus: TextView = helper.getView(R.id.tx_status)
        val tvRemark: TextView = helper.getView(R.id.txt_remark)
        val tvPerson: TextView = helper.getView(R.id.tx_apply_person)
        // Both optional lines are hidden first because view holders are recycled. Without this, a
        // row reused from a status 1 or 4 item would keep showing a stale applicant or remark.
        tvPerson.visibility = View.GONE
        tvRemark.visibility = View.GONE
        // Status 1 is yellow and shows the applicant, 2 uses accent, and 4 uses primary and shows
        // the remark only if it is non-empty. Every other value falls back to yellow with neither
        // line shown.
        val statusColor = when (item.unrentStatus) {
            1 -> {
                tvPerson.visibility = View.VISIBLE
                tvPerson.text = String.format("申请人：%s", item.unrentEmployee)
                R.color.labelYellow
            }
            2 -> R.color.accent
            4 -> {
                if (!item.approvalRemark.nullOrEmpty()) {
                    tvRemark.visibility = View.VISIBLE
                    tvRemark.text = String.format("备注：%s", item.approvalRemark)
                }

                R.color.primary
            }
            else -> R.color.labelYellow
        }

        tvStatus.setTextColor(mContext.findColor(statusColor))
        helper.setText(R.id.tx_rent_range, "租期：" + item.rentCycle)
            .setText(com.brarato.fangzhuzhu.R.id.tx_price, "金额：" + item.payment)
    }
}
