/*
 * Lists department-level entries as a single-choice filter. Each row shows the name in black and a
 * check image that is visible only while the entry's isChoice flag is set, and setCheckItem moves
 * that flag.
 */
package com.brarato.modules.billcenter.ui.adapter

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.fangzhuzhu.R
import com.brarato.modules.wallet.service.enity.response.DepartLevelResponse

class FilterHouseOwnerAdapter(layoutResId: Int, data: MutableList<DepartLevelResponse>)
    : BaseQuickAdapter<DepartLevelResponse, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DepartLevelResponse) {
        helper.setGone(com.brarato.R.id.img_choice, item.isChoice)
                .setText(R.id.tv_name, item.name)
                .setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, com.brarato.R.color.black))
    }

    fun setCheckItem(position: Int) {
        // Only the given index ends up chosen: position 2 among four items leaves just item 2 set,
        // and an out-of-range position clears every flag.
        data.forEachIndexed { index, departLevelResponse ->
            departLevelResponse.isChoice = position == index
        }
        notifyDataSetChanged()
    }
}
