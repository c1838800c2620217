/*
 * Binds one history contract row per item. It loads the avatar from photoUrlFull and fills in the
 * name, rental period and status text. The status text color is picked from actionStatus.
 */
package com.brarato.modules.contract.ui.adapter

import android.widget.ImageView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.modules.contract.service.entity.response.HouseContractResponse

class HistoryContractAdapter : BaseQuickAdapter<HouseContractResponse, BaseViewHolder>(R.layout.item_contact_type_layout) {

    override fun convert(helper: BaseViewHolder, item: HouseContractResponse) {
        helper.getView<ImageView>(R.id.img_item_avatar).apply {
            loadUrl(item.photoUrlFull)
        }

        // actionStatus 1, 2 and 4 share the accent color, and 3, 5, 6 and 7 each have their own.
        // Any other value, such as 0, falls back to primary.
        val colorInt = when (item.actionStatus) {
            1, 2, 4 -> R.color.accent
            3 -> R.color.history_contract_3
            5 -> R.color.history_contract_5
            6 -> R.color.history_contract_6
            7 -> R.color.fontLight
            else -> R.color.primary
        }
        // The color resource id is resolved through mContext first, because setTextColor takes a
        // color int rather than a resource id.
        helper.setText(R.id.tv_item_name, item.firstName)
            .setText(R.id.tv_item_time, "${item.rentStart} - ${item.conRentEnd}")
            .setText(R.id.tv_item_status, item.actionStatusStr)
            .setTextColor(R.id.tv_item_status, ContextCompat.getColor(mContext, colorInt))


    }
}
