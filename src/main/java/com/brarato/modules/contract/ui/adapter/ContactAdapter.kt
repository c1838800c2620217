/*
 * Binds one contract member row: an avatar loaded from photoUrlFull, the name, the rental period
 * as "start - end", the address, and a status label coloured by actionStatus.
 */
package com.brarato.modules.contract.ui.adapter

import android.annotation.SuppressLint
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.contract.service.entity.response.ContractContentResponse
import com.brarato.service.imageload.ImageLoaderManager
import de.hdodenhof.circleimageview.CircleImageView

class ContactAdapter(layoutResId: Int, data: List<ContractContentResponse.DataBean>?) :
        BaseQuickAdapter<ContractContentResponse.DataBean, BaseViewHolder>(layoutResId, data) {
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: ContractContentResponse.DataBean) {
        // The starting value is always replaced by the when below, which covers every
        // actionStatus.
        var colorId: Int = R.color.contractMoveOut
        val imgMemberAvatar = holder.getView<CircleImageView>(R.id.img_item_avatar)
        ImageLoaderManager.getInstance().showImage(
                ImageLoaderManager.getDefaultOptions(imgMemberAvatar, item.photoUrlFull))
        // Action statuses 0 and 4 share the move-out colour, 1 is reserve and 2 is rent. Any other
        // value, including negative or unknown codes, falls to the move-in colour.
        when (item.actionStatus) {
            0, 4 -> colorId = R.color.contractMoveOut
            1 -> colorId = R.color.contractReserve
            2 -> colorId = R.color.contractRent
            else -> colorId = R.color.contractMoveIn
        }
        holder.setText(com.brarato.fangzhuzhu.R.id.tv_item_name, item.firstName)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_time, item.rentStart + " - " + item.rentEnd)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_address, item.addressFull)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_status, item.actionStatusStr)
                .setTextColor(com.brarato.fangzhuzhu.R.id.tv_item_status, ContextCompat.getColor(mContext, colorId))
    }
}
