/*
 * Binds one child house or room record per list row, turning numeric codes into labels, badges and
 * colours. convert first builds the room-type text and the tenant text, then sets every view in
 * one chained call and loads the thumbnail last. Only the add button is registered as a child
 * click target.
 */
package com.brarato.modules.house.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.R
import com.brarato.app.ext.loadUrl
import com.brarato.service.entity.response.HouseContentResponse
import com.brarato.utils.NumberUtils

class HouseStatusAdapter(layoutResId: Int, data: List<HouseContentResponse.DataBean.ChildListBean>?) :
        BaseQuickAdapter<HouseContentResponse.DataBean.ChildListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: HouseContentResponse.DataBean.ChildListBean) {
        val orderConstate = item.orderConstate
        val bizType = item.bizType
        val roomType = item.roomType
        val bedRooms = item.bedRooms
        val livingRooms = item.livingRooms
        val bathRooms = item.bathRooms
        val price = item.price
        val contractPrice = item.contractPrice
        val decorate = item.decorate
        val status = item.status
        val vacancyDay = item.vacancyDay
        val overed = item.overed
        val orientationStr = item.orientationStr
        var tenants = item.flatmateName
        var roomTypeStr = ""
        // For bizType 2, roomType 0, 1 and 2 get fixed labels and anything else gets one default.
        // bizType 1 formats the counts, so 2, 1, 1 gives "2室1厅1卫". Any other bizType leaves the
        // text empty before the orientation is added.
        if (bizType == 2) {
            roomTypeStr = when (roomType) {
                0 -> "未知房型"
                1 -> "主卧"
                2 -> "次卧"
                else -> "客卧"
            }
        } else if (bizType == 1) {
            roomTypeStr = "${bedRooms}室${livingRooms}厅${bathRooms}卫"
        }
        // A null or empty orientation appends a fixed fallback, so the text always ends with a " ·
        // " part.
        roomTypeStr += if (orientationStr.isNullOrEmpty()) {
            " · 无朝向"
        } else {
            " · $orientationStr"
        }
        var color = R.color.ItemHouseStatusColor
        // status 1 uses vacancyDay, so 5 gives "空置5". Otherwise a missing flatmate name becomes a
        // fixed label, and only a present name switches the colour to lightGrayColor.
        if (status == 1) {
            tenants = "空置$vacancyDay"
        } else {
            if (tenants.isNullOrEmpty()) {
                tenants = "已出租"
            } else {
                color = R.color.lightGrayColor
            }
        }

        // status 1 shows the house price block and hides the contract price. status other than 1
        // does the reverse.
        helper.apply {
            // setGone's boolean means visible, so this badge shows only for orderConstate 0 or 1.
            setGone(R.id.tv_orderConstate, orderConstate == 0 || orderConstate == 1)
                    .setText(R.id.tv_orderConstate, when (orderConstate) {
                        0 -> "已预定"
                        1 -> "将搬入"
                        else -> ""
                    })

                    .setGone(R.id.tv_houseStatus, decorate == 1 || decorate == 2 || (decorate == 0 && status == 1) || (decorate == 0 && status == 4))
                    .setText(R.id.tv_houseStatus,
                            when (decorate) {
                                // The badge shows for exactly the cases that give non-empty text
                                // here: decorate 1 or 2, or decorate 0 with status 1 or 4.
                                2, 1 -> "配"
                                0 -> when (status) {
                                    1 -> "空"
                                    4 -> "租"
                                    else -> ""
                                }
                                else -> ""
                            })
                    .setBackgroundColor(R.id.tv_houseStatus,
                            ContextCompat.getColor(mContext, when (decorate) {
                                // Only decorate 0 with status 4 gets contractMoveIn, and every
                                // other case uses themeColor.
                                2, 1 -> R.color.themeColor
                                0 -> when (status) {
                                    1 -> R.color.themeColor
                                    4 -> R.color.contractMoveIn
                                    else -> R.color.themeColor
                                }
                                else -> R.color.themeColor
                            })
                    )
                    .setText(com.brarato.fangzhuzhu.R.id.tv_item_address, item.address2)
                    .setText(R.id.tv_item_room_type, roomTypeStr)
                    .setText(R.id.tv_item_room_status, tenants)
                    .setText(R.id.tv_house_price, NumberUtils.formatNum(price))
                    .setText(R.id.tv_item_price, NumberUtils.formatNum(contractPrice))
                    .setGone(R.id.tv_overed, overed == 1)
                    .setVisible(R.id.ll_house_price, status == 1)
                    .setVisible(R.id.tv_item_price, status != 1)
                    .setTextColor(R.id.tv_item_room_status, ContextCompat.getColor(mContext, color))
                    .addOnClickListener(R.id.img_item_add)

            getView<RoundedImageView>(R.id.img_item_house).loadUrl(item.thumbnailFull)
        }
    }
}
