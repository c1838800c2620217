/*
 * Binds house items to list rows showing address, description, a coloured status label, check
 * state, an optional reduction line and a thumbnail. The constructor flag shows or hides the
 * checkbox for every row, while the reduction line follows each item.
 */
package com.brarato.modules.promotion.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.modules.house.service.entity.response.HouseItemRep

class PromotionAdapter(
    private val showCheckBox: Boolean//是否显示checkBox
) : BaseQuickAdapter<HouseItemRep, BaseViewHolder>(R.layout.promotion_item_promotion_house) {

    // The house list turns stable ids on; each row's id is its position (the default is none, the same for all).
    override fun getItemId(position: Int): Long = position.toLong()

    override fun convert(helper: BaseViewHolder, item: HouseItemRep) {
        helper.setText(R.id.tv_address, item.houseAddressStr)//地址
            .setText(R.id.tv_description, item.houseInfoStr)//描述
            .setText(
                R.id.tv_state, when (item.houseStatus) {//状态 (1:空置;2:空置不可租;5:在租)
                    5 -> "在租中"
                    1 -> if (item.vacantDays == 0) "空置" else "空置${item.vacantDays}天"
                    2 -> "空房不可租"
                    else -> ""
                }
            )
            .setTextColor(
                R.id.tv_state,
                ContextCompat.getColor(
                    mContext,
                    if (item.houseStatus != 1) R.color.fontLight else R.color.primary
                )
            )
            .setChecked(R.id.cb_choice, item.isCheck)
            .setText(R.id.tv_reduction, item.activityStr)
            .setGone(R.id.ll_reduction, item.activityStr != null)
            .setGone(R.id.cb_choice, showCheckBox)

        helper.getView<RoundedImageView>(R.id.roundedIv).run {
            // Only a null thumbnail gets the placeholder; an empty string still goes to loadUrl.
            if (item.thumbnail == null) {
                setImageResource(R.drawable.temp_img)
            } else {
                loadUrl(item.thumbnail)
            }
        }
    }

}
