/*
 * Binds each unrent approval record to one row of a quick-adapter list. It sets the row margins,
 * fills in the address, renter, payment and rent period, and colours the status label by the
 * numeric status code. Status 1 also shows the applicant, and status 4 shows a rejection remark
 * when there is one.
 */
package com.brarato.modules.offhire.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.offhire.service.entity.UnRentListResponse
import com.brarato.utils.DensityUtils

class UnRentApproveListAdapter(val context: Context, data: List<UnRentListResponse>) :
    BaseQuickAdapter<UnRentListResponse, BaseViewHolder>(R.layout.item_unrent_approve, data) {

    override fun convert(helper: BaseViewHolder, item: UnRentListResponse) {
        val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
        // Every row gets a 10dp top margin. Only when the list holds more than two items and this
        // item equals the last one does it get an 80dp bottom margin; otherwise the bottom margin
        // is 0.
        val top = DensityUtils.dip2px(context, 10)
        var bottom = 0
        if (data.size > 2 && (data.last() == item)) {
            bottom = DensityUtils.dip2px(context, 80)
        }
        layoutParams.setMargins(0, top, 0, bottom)

        helper.setText(R.id.tx_address, item.address)
        val tvState = helper.getView<TextView>(R.id.tx_status)
        tvState.text = item.unrentStatusName
        val remark = helper.getView<TextView>(R.id.txt_remark)
        // Rows are recycled, so the remark and applicant labels are hidden on every bind and shown
        // again only by the matching status branch.
        remark.visibility = View.GONE
        val tvApply = helper.getView<TextView>(R.id.tx_apply_person)
        tvApply.visibility = View.GONE
        // Statuses other than 2 and 4 keep the yellow label colour.
        var colorId = R.color.labelYellow
        when (item.unrentStatus) {
            1 -> {
                //审批中
                tvApply.visibility = View.VISIBLE
                tvApply.text = "申请人：${item.unrentEmployee}"
            }
            2 -> {
                //审批通过
                colorId = R.color.primary
            }
            4 -> {
                //审批驳回
                colorId = R.color.accent
                (item.approvalRemark)?.apply {
                    remark.visibility = View.VISIBLE
                    remark.text = this
                }
            }
        }
        tvState.setTextColor(ContextCompat.getColor(context, colorId))
        helper.setText(R.id.tx_renter, "承租人：${item.firstName}")
                .setText(com.brarato.fangzhuzhu.R.id.tx_price, item.payment.toString())
                .setText(R.id.tx_rent_range, "租期：${item.rentStart} 至 ${item.rentEnd}")


    }
}
