/*
 * Binds each contract approval record to one row of the item layout: the avatar is loaded from the
 * record's full photo URL through the shared image loader, and the name, rent period and full
 * address text views are then filled in.
 */
package com.brarato.modules.approval.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse
import com.brarato.service.imageload.ImageLoaderManager

class ContractApprovalAdapter(data: List<ContractApprovalResponse>) :
        BaseQuickAdapter<ContractApprovalResponse, BaseViewHolder>(R.layout.item_contact_approval, data) {

    override fun convert(helper: BaseViewHolder, item: ContractApprovalResponse) {
        ImageLoaderManager.getInstance().showImage(ImageLoaderManager.getDefaultOptions(helper.getView(R.id.img_item_avatar), item.photoUrlFull))
        // An empty first name shows a fixed placeholder label instead of a blank, and the rent
        // period is joined as start, a spaced dash, then end.
        helper.setText(com.brarato.fangzhuzhu.R.id.tv_item_name, if (item.firstName.isEmpty()) "姓名未填" else item.firstName)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_time, item.rentStart + " - " + item.rentEnd)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_address, item.addressFull)
    }

}
