/*
 * Binds each HouseImage to an item_room_img row. Glide loads the picture with centre cropping, and
 * the label text falls back to a fixed placeholder when labelName is null or empty. The cover
 * marker is shown only on the first row.
 */
package com.brarato.modules.house.detail.adapter

import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.makeramen.roundedimageview.RoundedImageView
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.modules.house.detail.bean.HouseImage

class RoomImgAdapter(data: List<HouseImage>) : BaseQuickAdapter<HouseImage, BaseViewHolder>(R.layout.item_room_img, data) {
    override fun convert(helper: BaseViewHolder?, item: HouseImage?) {
        if (helper == null || item == null) {
            return
        }
        val itemView = helper.itemView
        val cover: ImageView = itemView!!.findViewById(R.id.room_cover)
        // This uses the adapter position, so after inserts or moves the cover marker follows
        // whichever image sits at position 0.
        cover.setVisible(helper.adapterPosition == 0)
        val image: RoundedImageView = itemView.findViewById(R.id.room_img)
        Glide.with(mContext).load(item.url).centerCrop().into(image)
        val name: TextView = itemView.findViewById(R.id.room_name)
        name.text = getLabelName(item)
    }

    private fun getLabelName(item: HouseImage): String {
        return if (TextUtils.isEmpty(item.labelName)) "未知" else item.labelName!!
    }
}
