/*
 * Renders one record line of a bill: the rent period, the fee type, the optional monthly unit fee
 * and the signed amount. Instances come only from createInstance, which gives a null tag.
 */
package com.brarato.ui.form

import com.brarato.form.Constant
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.utils.NumberUtils

class BillInfoRecordInfoElement private constructor(
        tag: String?,
        private val item: PaymentInfoResponse.RecordListBean
) : Element<String>(tag, Constant.FORM_BILL_RECORD_INFO) {

    init {
        layoutId = R.layout.form_element_item_bill_record_info
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val startDate = item.rentStart
        val endDate = item.rentEnd
        val unitFee = item.unitFee
        val hasPay = item.hasPay
        val typeName = item.typeName
        // The no-period label appears only when both dates are null or empty; otherwise both
        // values go into the template.
        val txt1 = if (startDate.isNullOrEmpty() && endDate.isNullOrEmpty())
            "无关联周期"
        else "$startDate 至 $endDate"
        // hasPay 2 puts "-" in front of the amount; any other value shows it unsigned.
        val txt2 = if (hasPay == 2) "-" + NumberUtils.formatNum(item.amount)
        else NumberUtils.formatNum(item.amount)
        // A unit fee of exactly 0.00 leaves the fee text blank. Otherwise it reads as a monthly
        // rate, for example 1500.0 becomes "(¥" plus the formatted 1500 plus "/月)".
        helper.setText(R.id.tv_unitFee, if (unitFee != 0.00)
            "(¥${NumberUtils.formatNum(unitFee)}/月)"
        else "")
                .setText(R.id.tv_bill_time, txt1)
                .setText(R.id.tv_typeName, typeName)
                .setText(R.id.tv_amount, txt2)


    }

    companion object {
        fun createInstance(item: PaymentInfoResponse.RecordListBean) = BillInfoRecordInfoElement(null, item)
    }
}
