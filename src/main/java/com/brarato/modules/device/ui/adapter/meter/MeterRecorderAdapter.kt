/*
 * Shows a meter's reading history, one record per row: date, a status label, the reading, the
 * difference from the previous reading and the charge for that difference.
 */
package com.brarato.modules.device.ui.adapter.meter

import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.MeterRecorderInfoResponse

class MeterRecorderAdapter(layoutResId: Int, data: MutableList<MeterRecorderInfoResponse>)
    : BaseQuickAdapter<MeterRecorderInfoResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: MeterRecorderInfoResponse) {
        helper.setText(R.id.tx_time,item.currDate)
        val tx_status = helper.getView<TextView>(R.id.tx_status)
        // Status 4 takes precedence over distStatus and always shows a gray label.
        if (item.status == 4){//免费
            tx_status.text = "免收"
            tx_status.setTextColor(ContextCompat.getColor(mContext,R.color.gray))
        }else{
            // distStatus 1 gets its own label with the contractRent colour; any other value gets
            // the other label in gray.
            tx_status.text = if(item.distStatus == 1) "已分配" else "未分配"
            tx_status.setTextColor(ContextCompat.getColor(mContext, if(item.distStatus == 1)R.color.contractRent else R.color.gray))
        }
        helper.setText(R.id.tx_scale,"仪表读数:" + item.scale + "度")
        helper.setText(R.id.tx_scale_diff,"差值:" + item.scaleDiff + "度")
        // The charge is scaleDiff times unitPrice to two decimals; e.g. 12.5 × 0.6 shows "7.50"
        // followed by the currency suffix.
        helper.setText(com.brarato.fangzhuzhu.R.id.tx_price,String.format("%.2f",item.scaleDiff * item.unitPrice) + "元")

    }
}
