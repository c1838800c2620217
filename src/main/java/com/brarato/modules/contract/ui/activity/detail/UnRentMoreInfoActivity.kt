/*
 * Fetches extra details for one contract and fills the container with three stacked sections: ID
 * photos, contract scans and remark. The contract id and conType come from the intent extras. A
 * conType of 5 chooses the approvalInfo request, and any other value chooses procontractDetail.
 * Both requests yield an ApprovalInfoResponse, and fillInfo builds all views once the request
 * succeeds.
 */
package com.brarato.modules.contract.ui.activity.detail

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.ext.addBorderView10
import com.brarato.ext.execute
import com.brarato.modules.approval.service.api.ContractApprovalApi
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.utils.image.URLImage
import com.brarato.ui.widget.CustomListItem
import com.brarato.ui.widget.CustomRemark
import com.brarato.ui.widget.CustomShowImages

import kotlinx.android.synthetic.main.activity_contract_info_more.*

class UnRentMoreInfoActivity : BaseActivity() {

    override fun buildView(): Int = R.layout.activity_contract_info_more

    override fun viewDidCreated() {
        setToolbar("更多")

        getApprovalInfo()
    }

    private fun getApprovalInfo() {
        // With no extras the request is sent for id 0.
        val contractId = intent.extras?.getInt("contractId") ?: 0

        // A missing conType reads as 0, so it falls through to procontractDetail.
        val observable = if (intent.extras?.getInt("conType") == 5)
            BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).approvalInfo(contractId)
        else
            BaseHttpMethod.getInstance().create(ContractApprovalApi::class.java).procontractDetail(contractId)

        // On success CommonSubscribe hands the parsed response to getInfoSucceed.
        observable.execute(this, CommonSubscribe.newInstance(::getInfoSucceed))
    }

    private fun getInfoSucceed(r: ApprovalInfoResponse) {
        fillInfo(r)
    }


    // Each section is a border, then a header row, then its content. The header's value text is
    // empty when content follows and shows the placeholder when there is none. Views are appended
    // to the container without clearing it first.
    private fun fillInfo(r: ApprovalInfoResponse) {
        container.addBorderView10(context)

        container.addView(CustomListItem.createCustomListItem(context,"证件照片", if(!r.fimageCount.isNullOrEmpty()) "" else "无"), CustomListItem.withLinearMargin20(context))
        if(!r.fimageCount.isNullOrEmpty()) {
            // Each image string in the list is wrapped by URLImage.image with two empty extra
            // arguments, keeping the order of the list.
            container.addView(CustomShowImages.customShowImage(context, r.fimageCount.orEmpty().mapTo(mutableListOf()) {
                URLImage.image(it, "", "")
            }.toList()), CustomShowImages.withMargin(context, 20, 10, 0, 16))
        }
        container.addBorderView10(context)

        container.addView(CustomListItem.createCustomListItem(context,"合同扫描件", if(!r.imageCount.isNullOrEmpty()) "" else "无"), CustomListItem.withLinearMargin20(context))
        if(!r.imageCount.isNullOrEmpty()) {
            container.addView(CustomShowImages.customShowImage(context, r.imageCount.orEmpty().mapTo(mutableListOf()) {
                URLImage.image(it, "", "")
            }.toList()), CustomShowImages.withMargin(context, 20, 10, 0, 16))
        }

        container.addBorderView10(context)
        // This section checks emptiness with EmptyUtils rather than isNullOrEmpty. A null remark
        // falls back to an empty string when the view is built.
        container.addView(CustomListItem.createCustomListItem(context,"合同备注", if(EmptyUtils.isEmpty(r.remark))"无" else ""), CustomListItem.withLinearMargin20(context))
        if(EmptyUtils.isNotEmpty(r.remark)) {
            container.addView(CustomRemark.customRemark(context, r.remark ?: ""), CustomRemark.withMargin(context, 20, 0, 20, 16))
        }
    }
}
