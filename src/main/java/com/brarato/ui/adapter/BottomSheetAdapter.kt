/*
 * Binds each BottomSheetBean to an item_bottom_sheet row, showing its description text in a color
 * taken from the bean or a default accent.
 */
package com.brarato.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.bean.BottomSheetBean

/**
 * 自定义的Adapter
 */

class BottomSheetAdapter(list: List<BottomSheetBean>)
    : BaseQuickAdapter<BottomSheetBean, BaseViewHolder>(R.layout.item_bottom_sheet, list) {

    override fun convert(helper: BaseViewHolder, item: BottomSheetBean) {
        // A null color falls back to R.color.accent; any other value is read as a color resource
        // id and resolved through mContext by ContextCompat.getColor.
        helper.setText(R.id.description, item.description)
                .setTextColor(R.id.description, ContextCompat.getColor(mContext, item.color ?: R.color.accent))
    }
}
