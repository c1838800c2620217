/*
 * Binds one contract row per item, showing the name, rental period, address and status text. It
 * styles a contract-type badge from contractType. It also shows a warning label chosen from the
 * settle, overdue and expiry fields in a fixed order of priority.
 */
package com.brarato.modules.contract.ui.adapter

import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.modules.contract.service.entity.response.NewContractListResponse

class ContractAdapter : BaseQuickAdapter<NewContractListResponse, BaseViewHolder>(R.layout.item_contact_new) {
    override fun convert(helper: BaseViewHolder, item: NewContractListResponse) {
        val contractType = item.contractType
        // contractType 1 and 2 share one badge label and 3 has another; any other value gives
        // empty badge text.
        val contractTypeStr = when (contractType) {
            1, 2 -> "电"
            3 -> "纸"
            else -> ""
        }
        // The chain ends by tying the badge's visibility to whether contractType is 1 or 2.
        helper.setText(R.id.tv_item_name, item.firstName)
            .setText(R.id.tv_item_time, "${item.rentStart} - ${item.conRentEnd}")
            .setText(R.id.tv_item_address, item.fullAddress)
            .setText(R.id.tv_item_status, item.conTypeStatus)
            .setText(R.id.tv_contractType, contractTypeStr).setTextColor(
                R.id.tv_contractType, ContextCompat.getColor(
                    mContext, when (contractType) {
                        // Only type 3 gets the theme color and theme border; every other value,
                        // unknown ones included, uses the rent color and green border.
                        3 -> R.color.themeColor
                        else -> R.color.contractRent
                    }
                )
            ).setBackgroundRes(R.id.tv_contractType, when (contractType) {
                3 -> R.drawable.bg_border_theme
                else -> R.drawable.bg_border_green
            }).setGone(R.id.tv_contractType, contractType == 1 || contractType == 2)

        // The visibility test repeats the three conditions of the text branches below, so the
        // label shows exactly when one of them holds.
        helper.getView<TextView>(R.id.tv_passDate).apply {
            setVisible(
                item.settleFlag == 1 ||
                        item.passDate == 1 ||
                        (item.conType == 4 && item.restHour > 0)
            )

            // Branch order sets priority: with settleFlag 1 and passDate 1 only the unsettled text
            // shows, and the countdown appears only when neither flag is set.
            text = when {
                item.settleFlag == 1 -> "未结账"
                item.passDate == 1 -> "逾期"
                // For example, conType 4 with restHour 5 shows "5小时后失效"; with restHour 0 the row
                // falls through to empty text.
                item.conType == 4 && item.restHour > 0 -> "${item.restHour}小时后失效"
                else -> ""
            }

        }
    }
}
