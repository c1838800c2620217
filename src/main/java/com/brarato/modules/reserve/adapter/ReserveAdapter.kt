/*
 * Fills one item_reserve row per ReserveResponse in a BaseQuickAdapter list: address, tenant name
 * and expected signing time, an expiry countdown shown only for pending entries close to expiring,
 * and a status label whose colour depends on the status.
 */
package com.brarato.modules.reserve.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setTextColorResId
import com.brarato.app.ext.setVisible
import com.brarato.modules.reserve.bean.ReserveResponse
import kotlinx.android.synthetic.main.item_reserve.view.*

class ReserveAdapter : BaseQuickAdapter<ReserveResponse, BaseViewHolder>(R.layout.item_reserve) {
    override fun convert(helper: BaseViewHolder, item: ReserveResponse) {
        helper.itemView.addressTxt.text = item.fullAddress
        helper.itemView.nameTxt.text = String.format("承租人：%s", item.firstName)
        helper.itemView.timeTxt.text = String.format("预计签约：%s", item.signTime ?: "暂无")
        val failTime = item.failTimeStr
        // The countdown shows only when status is 1 and failTimeStr is non-null and within 1..30;
        // for example, 12 gives "12分钟后失效", while 0, 45 or null hide the view.
        if (item.preConcertStatus == 1 && failTime != null && failTime in 1..30) {
            helper.itemView.validTxt.setVisible(true)
            helper.itemView.validTxt.text = String.format("%s分钟后失效", failTime)
        } else {
            helper.itemView.validTxt.setVisible(false)
        }
        helper.itemView.statusTxt.text = item.preConcertStatusDes
        // Status 2 uses the accent colour; every other value, including 1, uses labelYellow.
        if (item.preConcertStatus == 2) {
            helper.itemView.statusTxt.setTextColorResId(mContext, R.color.accent)
        } else {
            helper.itemView.statusTxt.setTextColorResId(mContext, R.color.labelYellow)
        }
    }
}
