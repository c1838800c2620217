/*
 * Binds each BillFilterBean to one checkbox cell, using its name as the checkbox text and its
 * isChoice flag as the checked state; FilterMultiElement shows these cells in a grid.
 */
package com.brarato.modules.filtermenu.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean

class FilterMultiAdapter(data: List<BillFilterBean>) : BaseQuickAdapter<BillFilterBean, BaseViewHolder>(R.layout.item_filter_multi, data) {
    override fun convert(helper: BaseViewHolder, item: BillFilterBean) {
        helper.setText(R.id.checkbox, item.name)
            .setChecked(R.id.checkbox, item.isChoice)
    }
}
