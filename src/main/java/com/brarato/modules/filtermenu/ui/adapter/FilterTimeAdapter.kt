/*
 * Single-choice list adapter with a layout passed in by the caller: rows show the name in black
 * and the choice image only when isChoice is set.
 */
package com.brarato.modules.filtermenu.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.fangzhuzhu.R
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean

class FilterTimeAdapter(layoutResId: Int, data: List<BillFilterBean>) : BaseQuickAdapter<BillFilterBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: BillFilterBean) {
        helper.setGone(R.id.img_choice, item.isChoice)
            .setText(R.id.tv_name, item.name)
            .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, R.color.black))
    }

    /**
     * Marks only the bean at position as chosen and redraws all rows; an out-of-range position
     * leaves none chosen.
     */
    fun setCheckItem(position: Int) {
        data.forEachIndexed { index, billFilterBean ->
            billFilterBean.isChoice = position == index
        }
        notifyDataSetChanged()
    }

}
