/*
 * Binds each CustomerInfo to a row of item_customer_layout. It maps the numeric demand state to a
 * status label and a text colour, and fills in placeholders for a missing name, prices or
 * district. It loads the avatar through ImageLoaderManager and registers the call icon as a child
 * click target, so the host list handles the tap.
 */
package com.brarato.modules.customer.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.imageload.ImageLoaderManager
import com.brarato.utils.EmptyUtils

class CustomerAdapter(data: List<CustomerInfo>) : BaseQuickAdapter<CustomerInfo, BaseViewHolder>
    (R.layout.item_customer_layout,data) {



    override fun convert(helper: BaseViewHolder, item: CustomerInfo) {
        // State 4 and unknown states share the contractMoveOut colour, and only the label below
        // tells them apart.
        val color = when (item.demandState) {
            1 -> R.color.contractMoveIn
            2 -> R.color.contractReserve
            3 -> R.color.contractRent
            else -> R.color.contractMoveOut
        }
        val demandState = when (item.demandState) {
            1 -> "正常"
            2 -> "急求"
            3 -> "暂缓"
            4 -> "无效"
            else -> "未知"
        }
        val demandStartPrice = item.demandStartPrice

        val demandEndPrice = item.demandEndPrice

        val demandDistrict = item.demandDistrict
        // A price of 0 counts as not filled, so start 0 and end 3000.0 show as "¥底价未填-高价3000.0".
        val start = if(demandStartPrice != 0F) demandStartPrice.toString() else "未填"
        val end = if( demandEndPrice != 0F) demandEndPrice.toString() else "未填"
        val  district = if (EmptyUtils.isEmpty(demandDistrict)) "商圈未填" else demandDistrict

        ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(
                helper.getView(R.id.avatar), item.photoUrlFull))

        // A null lastTrackComment becomes empty text, while lastTrackUserName is concatenated as
        // it is.
        helper.setText(R.id.tv_name,if(item.fullName.isEmpty())"姓名未填"  else item.fullName)
                .setText(R.id.tv_phone,item.mobilePhone)
                .setText(R.id.tv_content,"¥底价$start-高价$end | $district" )
                .setText(R.id.tv_other,""+item.lastTrackUserName+ "跟进了租客: "+ (item.lastTrackComment ?: ""))
                .addOnClickListener(R.id.img_call_phone)
                .setText(R.id.tv_status,demandState)
                .setTextColor(R.id.tv_status,ContextCompat.getColor(mContext,color))
    }
}
