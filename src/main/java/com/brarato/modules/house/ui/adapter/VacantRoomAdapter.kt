/*
 * Binds each house item to one row of the vacant-room list: address and info text, a state label
 * and colour derived from decorate and vacantDays, and a thumbnail loaded from its URL or a
 * placeholder. The add-contract, share and image views register child click listeners, so the
 * owning list receives those taps through the adapter's child-click callback rather than the row
 * click.
 */
package com.brarato.modules.house.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.modules.house.service.entity.response.HouseItemRep

class VacantRoomAdapter : BaseQuickAdapter<HouseItemRep, BaseViewHolder>(R.layout.item_vacant_room) {

    override fun convert(helper: BaseViewHolder, item: HouseItemRep) {
        // The add-contract entry is visible only when flag is 1 and decorate is not 1, e.g. flag 1
        // with decorate 0 or 2.
        helper.setText(R.id.tv_address, item.houseAddressStr)
                .setText(R.id.description, item.houseInfoStr)
                .setText(R.id.tv_state, when (item.decorate) {
                    // With decorate 0, a vacantDays of 0 gives the bare label and any other count
                    // is inserted, e.g. 5 gives 空置5天. Decorate 1 shows 配置中, any other value shows
                    // an empty label, and only decorate 0 gets the primary colour.
                    0 -> {
                        if (item.vacantDays == 0) {
                            "空置"
                        } else {
                            "空置${item.vacantDays}天"
                        }
                    }
                    1 -> {
                        "配置中"
                    }
                    else -> {
                        ""
                    }
                })
                .setTextColor(R.id.tv_state, ContextCompat.getColor(mContext, if (item.decorate != 0) R.color.fontLight else R.color.primary))
                .setGone(R.id.ll_add_contract, item.flag == 1 && item.decorate != 1)
                .addOnClickListener(R.id.ll_add_contract)
                .addOnClickListener(R.id.ll_share)
                .addOnClickListener(com.brarato.fangzhuzhu.R.id.img)
                // Share entry is only visible in the Brarato build
                .setGone(R.id.ll_share, "Fangzhuzhu" == "Brarato")
        val ivLogo = helper.getView<RoundedImageView>(com.brarato.fangzhuzhu.R.id.img)

        // A null thumbnail falls back to the bundled placeholder drawable.
        if (item.thumbnail == null) {
            ivLogo.setImageResource(R.drawable.temp_img)
        } else {
            ivLogo.loadUrl(item.thumbnail!!)
        }
    }

}
