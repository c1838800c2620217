/*
 * Binds the fee items of a rent record, showing a title, a period, a remark and a signed amount,
 * and registers child clicks on the row content and on its right-hand menu.
 */
package com.brarato.modules.billcenter.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.RentResponse
import com.brarato.utils.NumberUtils

class RentInfoAdapter(layoutResId: Int, data: List<RentResponse.PrListBean>?)
    : BaseQuickAdapter<RentResponse.PrListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: RentResponse.PrListBean) {
        // The period is filled in only when both rentStart and rentEnd are non-empty; otherwise
        // the time view shows an empty string.
        val time = if (!item.rentStart.isNullOrEmpty() && !item.rentEnd.isNullOrEmpty()) {
            item.rentStart + " 至 " + item.rentEnd
        } else {
            ""
        }

        // The right menu is visible only for payType 3, and the time view goes invisible, keeping
        // its space, only for payType 3 with subTypeId 1. The amount reads '+' when hasPay is 1
        // and '-' otherwise.
        helper.setGone(R.id.right_menu, item.payType != 3).
                setVisible(com.brarato.fangzhuzhu.R.id.tv_item_time, item.payType != 3 || item.subTypeId != 1)
                .setText(R.id.tv_item_title, item.typeName)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_time, time)
                .setText(R.id.tv_item_content, if (item.remark != null) item.remark else "新增费用项")
                .setText(R.id.tv_item_amount, "" + (if (item.hasPay == 1) '+' else '-') + NumberUtils.formatNum(item.amount))
                .addOnClickListener(R.id.right_menu)
                .addOnClickListener(R.id.content)

    }
}
