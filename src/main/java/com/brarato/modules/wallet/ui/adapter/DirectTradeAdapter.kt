/*
 * Binds one direct-trade row per DirectTradeItem, showing its first name as the type, its address,
 * its pay time and its formatted pay amount.
 */
package com.brarato.modules.wallet.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color.BLACK
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.wallet.service.enity.response.DirectTradeItem
import com.brarato.utils.EmptyUtils
import com.brarato.utils.NumberUtils

class DirectTradeAdapter(val context: Context,
                         layoutResId: Int,
                         data: MutableList<DirectTradeItem>)
    : BaseQuickAdapter<DirectTradeItem, BaseViewHolder>(layoutResId, data) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: DirectTradeItem) {
        helper.getView<TextView>(R.id.tx_tradeItemType)
                .apply {
                    text = item.firstName
                    // The color is set on every bind, so each row gets black text whatever it
                    // showed before.
                    setTextColor(BLACK)
                }
        // An empty address shows "-" so the column never looks blank.
        helper.setText(R.id.tx_address, if (EmptyUtils.isEmpty(item.address)) "-" else item.address)
                .setText(R.id.tx_tradeTime, item.payTimeStr)
        helper.getView<TextView>(R.id.tx_payAmount)
                .apply {
                    // The amount goes through NumberUtils.formatNum and gets the 元 suffix.
                    text = "${NumberUtils.formatNum(item.payAmount)}元"
                    setTextColor(BLACK)
                }
    }
}
