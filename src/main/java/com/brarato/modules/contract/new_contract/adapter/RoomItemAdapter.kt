/*
 * Shows room items with plus and minus counters that change each item's count in place, so the
 * list passed in is both the adapter's data and the source for getResult; counter taps update only
 * the row's views, without rebinding.
 */
package com.brarato.modules.contract.new_contract.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.contract.new_contract.bean.RoomItem
import kotlinx.android.synthetic.main.item_room_items.view.*

class RoomItemAdapter(val list: ArrayList<RoomItem>, val listener: (position: Int, info: RoomItem) -> Unit) : BaseQuickAdapter<RoomItem, BaseViewHolder>(R.layout.item_room_items, list) {

    override fun convert(helper: BaseViewHolder, item: RoomItem?) {
        if (item == null) return
        val nameTxt = helper.itemView.nameTxt
        val cntTxt = helper.itemView.cntTxt
        val addBtn = helper.itemView.addBtn
        val delBtn = helper.itemView.delBtn

        nameTxt.text = item.name
        cntTxt.text = item.count.toString()

        // Minus is disabled at zero so counts stay non-negative.
        delBtn.isEnabled = item.count != 0

        delBtn.setOnClickListener {
            if (item.count == 0) return@setOnClickListener
            item.count -= 1
            cntTxt.text = item.count.toString()
            delBtn.isEnabled = item.count != 0
        }
        addBtn.setOnClickListener {
            item.count += 1
            cntTxt.text = item.count.toString()
            // Any increment leaves the count at one or more, so minus is re-enabled.
            delBtn.isEnabled = true
        }

        nameTxt.setOnClickListener {
            listener.invoke(helper.adapterPosition, item)
        }

    }

    fun setItem(position: Int, item: RoomItem) {
        list[position] = item
        notifyItemChanged(position)
    }

    fun getResult(): List<RoomItem> {
        // Counts 0, 2, 1 yield the last two items, order kept.
        return list.filter { it.count > 0 }
    }
}
