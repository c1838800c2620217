/*
 * Binds each HouseDevelopInfo to the same row layout the customer list uses. The status colour
 * comes from the numeric status, and model, state and address are joined by bars, with a
 * placeholder for a missing address. The avatar is always the default house drawable, and the call
 * icon is registered as a child click target.
 */
package com.brarato.modules.customer.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.HouseDevelopInfo

class HouseDevelopAdapter(data: List<HouseDevelopInfo>) : BaseQuickAdapter<HouseDevelopInfo, BaseViewHolder>
    (R.layout.item_customer_layout,data) {



    override fun convert(helper: BaseViewHolder, item: HouseDevelopInfo) {
        // Statuses 1 to 3 get their own colours and any other value falls back to contractMoveOut,
        // while the label text comes from statusStr.
        val color = when (item.status) {
            1 -> R.color.contractMoveIn
            2 -> R.color.contractReserve
            3 -> R.color.contractRent
            else -> R.color.contractMoveOut
        }
        helper.setText(R.id.tv_name,if(item.name.isEmpty())"姓名未填"  else item.name)
                .setText(R.id.tv_phone,item.phone)
                .setText(R.id.tv_content,item.houseModelStr + " | " + item.houseStateStr + " | " + (item.address ?: "地址未填") )
                .setText(R.id.tv_other,""+ "跟进了租客: "+ (item.lastTrackComment ?: ""))
                .addOnClickListener(R.id.img_call_phone)
                .setText(R.id.tv_status,item.statusStr)
                .setTextColor(R.id.tv_status,ContextCompat.getColor(mContext,color))
                .setImageDrawable(R.id.avatar,ContextCompat.getDrawable(mContext, R.drawable.default_house))
    }
}
