/*
 * Binds one contract row in the newer contract list: the name, the rental period, the address and
 * a status text. It also sets a contract-type badge whose label, colour and border come from
 * contractType, and an optional passDate marker.
 */
package com.brarato.modules.contract.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.contract.service.entity.response.NewContractListResponse

class NewContactAdapter(data: MutableList<NewContractListResponse>?)
    : BaseQuickAdapter<NewContractListResponse, BaseViewHolder>(R.layout.item_contact_new, data) {

    override fun convert(helper: BaseViewHolder, item: NewContractListResponse) {
        // Types 1 and 2 share one badge label and 3 has another. Other types get an empty label.
        val tempConType = when (item.contractType) {
            1, 2 -> "电"
            3 -> "纸"
            else -> ""
        }
        val contractColorId: Int
        val contractBgRes: Int
        // Only type 3 gets the theme colour and border. Every other type, including 1 and 2, gets
        // green.
        when (item.contractType) {
            3 -> {
                contractColorId = R.color.themeColor
                contractBgRes = R.drawable.bg_border_theme
            }
            else -> {
                contractColorId = R.color.contractRent
                contractBgRes = R.drawable.bg_border_green
            }
        }

        // firstName goes through a string template, so a null value is rendered as the text
        // "null".
        helper.setText(com.brarato.fangzhuzhu.R.id.tv_item_name, "${item.firstName}")
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_time, item.rentStart + " - " + item.rentEnd)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_address, item.fullAddress)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_status, item.conTypeStatus)
                .setText(com.brarato.fangzhuzhu.R.id.tv_contractType, tempConType)
                .setTextColor(com.brarato.fangzhuzhu.R.id.tv_contractType, ContextCompat.getColor(mContext, contractColorId))
                .setBackgroundRes(com.brarato.fangzhuzhu.R.id.tv_contractType, contractBgRes)
                .setGone(com.brarato.fangzhuzhu.R.id.tv_contractType, item.contractType == 1 || item.contractType == 2)
                .setGone(com.brarato.fangzhuzhu.R.id.tv_passDate, item.passDate == 1 && item.conType == 1)
    }
}
