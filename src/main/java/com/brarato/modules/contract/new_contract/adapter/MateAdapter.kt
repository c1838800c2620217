/*
 * Lists entries by first name and phone, where a delete tap drops the row from the adapter's own
 * data and a phone tap passes the row's position and entry to the listener set through
 * setOnModifyListener.
 */
package com.brarato.modules.contract.new_contract.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.contract.new_contract.bean.FmSign
import kotlinx.android.synthetic.main.item_mate_list.view.*

class MateAdapter : BaseQuickAdapter<FmSign, BaseViewHolder>(R.layout.item_mate_list) {

    private var listener: ((position: Int, info: FmSign) -> Unit)? = null

    fun setOnModifyListener(listener: (position: Int, info: FmSign) -> Unit) {
        this.listener = listener
    }

    override fun convert(helper: BaseViewHolder, item: FmSign?) {
        val deleteBtn = helper.itemView.deleteBtn
        val nameTxt = helper.itemView.nameTxt
        val phoneTxt = helper.itemView.phoneTxt
        nameTxt.text = item?.firstName
        phoneTxt.text = item?.mobilePhone

        deleteBtn.setOnClickListener {
            // Position is read at click time because earlier removals shift rows, and a negative
            // value means the row no longer maps to an item.
            val position = helper.adapterPosition
            if (position >= 0) remove(position)
        }

        phoneTxt.setOnClickListener {
            // With no listener set, the tap does nothing.
            listener?.invoke(helper.adapterPosition, item!!)
        }
    }

}
