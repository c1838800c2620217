/*
 * Shows one selectable chip per RoomLabel and highlights the chip whose roomId matches the
 * adapter's roomId, which acts as the single current selection.
 */
package com.brarato.modules.house.detail.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setTextColorResId
import com.brarato.modules.house.detail.bean.RoomLabel

class RoomLabelAdapter(var roomId: Int, data: List<RoomLabel>, val onLabelClick: (data: RoomLabel) -> Unit)
    : BaseQuickAdapter<RoomLabel, BaseViewHolder>(R.layout.item_room_label, data) {
    override fun convert(helper: BaseViewHolder?, item: RoomLabel?) {
        val labelName = helper?.getView<TextView>(R.id.room_label)
        labelName?.text = item?.serialNum
        // A null item gets the unselected style. Both branches set typeface, colour and
        // background, so a recycled view keeps no style from its previous item.
        if (item != null && item.roomId == roomId) {
            labelName?.setTypeface(null, Typeface.BOLD)
            labelName?.setTextColorResId(mContext, R.color.primary)
            labelName?.setBackgroundResource(R.drawable.corner_2_stroke_primary_solid_white)
        } else {
            labelName?.setTypeface(null, Typeface.NORMAL)
            labelName?.setTextColorResId(mContext, R.color.fontDark)
            labelName?.setBackgroundResource(R.drawable.corner_2_solid_background)
        }
        labelName?.setOnClickListener {
            // The selection is stored before the callback runs. notifyDataSetChanged then rebinds
            // every row, so the previously selected chip loses its highlight. item!! throws if the
            // row was bound with a null item.
            roomId = item!!.roomId
            onLabelClick.invoke(item)
            notifyDataSetChanged()
        }

    }

}
