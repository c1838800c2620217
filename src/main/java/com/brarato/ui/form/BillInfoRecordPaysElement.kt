/*
 * Renders one payment entry of a bill: date, method, amount, status and an optional remark. hasPay
 * switches the labels between receipt and payment wording. The status colour and the remark rows
 * depend on the entry's fields. Instances come only from createInstance, which gives a null tag.
 */
package com.brarato.ui.form

import android.support.v4.content.ContextCompat

import com.brarato.form.Constant
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse
import com.brarato.utils.NumberUtils

class BillInfoRecordPaysElement private constructor(tag: String?, private val item: PaymentPaysResponse.DataBean) :
        Element<String>(tag, Constant.FORM_BILL_RECORD_PAYS) {

    init {
        layoutId = R.layout.form_element_item_bill_record_pays
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val item: PaymentPaysResponse.DataBean = item
        // Status 1 uses the muted colour; every other status uses the theme colour.
        val txtColor = if (item.status == 1) R.color.itemTextViewShallow
        else R.color.themeColor
        helper.setText(R.id.tv_payDate, item.payDateStr)
                .setText(R.id.tv_receType, item.receTypeStr)
                .setText(R.id.tv_amount, "¥${NumberUtils.formatNum(item.amount)}")
                .setText(com.brarato.fangzhuzhu.R.id.tv_status, item.statusStr)
                .setTextColor(com.brarato.fangzhuzhu.R.id.tv_status, ContextCompat.getColor(form!!.context, txtColor))
                .setText(R.id.tv_receType_name, if (item.hasPay == 1) "收款方式" else "付款方式")
                .setText(R.id.tv_amount_name, if (item.hasPay == 1) "收款明细" else "付款明细")
                .setText(R.id.tv_remark, item.description)
                .setGone(R.id.view_remark, !item.description.isNullOrEmpty())
                .setGone(R.id.rl_remark, !item.description.isNullOrEmpty())
    }

    companion object {
        fun createInstance(item: PaymentPaysResponse.DataBean) = BillInfoRecordPaysElement(null, item)
    }
}
