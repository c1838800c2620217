/*
 * Renders a detail row for one bill record. Its tag is the record's type name, and its type is the
 * hash of "particulars", so every instance shares one view type. A divider under the row is on by
 * default and can be turned off through setDivider.
 */
package com.brarato.ui.form

import android.view.View

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.utils.NumberUtils

class BillParticularsElement(val data: PaymentInfoResponse.RecordListBean) : Element<PaymentInfoResponse.RecordListBean>(data.typeName, "particulars".hashCode()) {

    private var hasDivider = true
    /**
     * Only affects the row the next time convert runs.
     */
    fun setDivider(hasDivider: Boolean) {
        this.hasDivider = hasDivider
    }

    init {
        layoutId = R.layout.item_bill_detail
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val amount = NumberUtils.formatNum(data.amount)
        // hasPay 1 shows a positive amount; any other value adds a minus sign.
        val payText = if (data.hasPay == 1) "￥$amount" else "-￥$amount"
        val timeText = "${data.rentStart} 至 ${data.rentEnd}"
        // A unit fee of 0.0 is labelled one-off; otherwise the row shows a monthly rate.
        val infoText = if (data.unitFee == 0.0)
            "一次性"
        else
            "￥${NumberUtils.formatNum(data.unitFee)}/月"
        helper.setText(com.brarato.fangzhuzhu.R.id.nameTxt, data.typeName)
        helper.setText(R.id.amountTxt, payText)
        helper.setText(R.id.timeTxt, timeText)
        helper.setText(R.id.infoTxt, infoText)
        helper.getView<View>(R.id.divider).setVisible(hasDivider)
    }
}
