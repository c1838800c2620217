/*
 * Binds one trade-record row per TradeResponse. It joins the trade type with its sub-type, shows
 * the address and time, and signs and colors the balance by incomeFlag.
 */
package com.brarato.modules.wallet.ui.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.wallet.service.enity.response.TradeResponse
import com.brarato.utils.EmptyUtils

class TradeRecorderAdapter(val context: Context,
                           layoutResId: Int,
                           data: MutableList<TradeResponse>)
    : BaseQuickAdapter<TradeResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: TradeResponse) {
        var tradeTypeStr = item.tradeTypeStr
        // The sub-type is appended in full-width parentheses unless it is empty or "-", so type
        // "A" with sub-type "B" shows "A（B）".
        if (EmptyUtils.isNotEmpty(item.tradeItemTypeStr) && item.tradeItemTypeStr != "-") {
            tradeTypeStr += "（${item.tradeItemTypeStr}）"
        }
        helper.setText(R.id.tx_tradeItemType, tradeTypeStr)
                .setText(R.id.tx_address, if (EmptyUtils.isEmpty(item.address)) "-" else item.address)
                .setText(R.id.tx_tradeTime, item.tradeTime)
        val textView = helper.getView<TextView>(R.id.tx_payAmount)
        // Only incomeFlag 1 gets "+" and the contractMoveIn color. With tradeBal 20, flag 1 shows
        // "+ 20", while flag 0 or any other value shows "- 20" in themeColor.
        textView.text = if (item.incomeFlag == 1) "+ ${item.tradeBal}" else "- ${item.tradeBal}"
        textView.setTextColor(ContextCompat.getColor(context, if (item.incomeFlag == 1) R.color.contractMoveIn else R.color.themeColor))
    }
}
