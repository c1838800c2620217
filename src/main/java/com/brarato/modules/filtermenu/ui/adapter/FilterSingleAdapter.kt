/*
 * Single-choice list adapter: each row shows the bean name in black and shows the choice image
 * only when isChoice is set, and setCheckItem leaves at most one row chosen.
 */
package com.brarato.modules.filtermenu.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean

class FilterSingleAdapter(data: List<BillFilterBean>) : BaseQuickAdapter<BillFilterBean, BaseViewHolder>(R.layout.item_filter, data) {
    override fun convert(helper: BaseViewHolder, item: BillFilterBean) {
        helper.setGone(R.id.img_choice, item.isChoice)
            .setText(R.id.tv_name, item.name)
            .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.black))
    }

    /**
     * For example, position 2 marks only the third bean; a position outside the data clears every
     * choice. The whole list is then redrawn.
     */
    fun setCheckItem(position: Int) {
        data.forEachIndexed { index, bean ->
            bean.isChoice = position == index
        }
        notifyDataSetChanged()
    }
}
