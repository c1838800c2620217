/*
 * Renders the summary header of a bill from one PaymentInfoResponse. Instances come only from
 * createInstance, which gives a null tag. The amount text, status label and status colour all
 * depend on status. The title joins the type name and first name, and the contract button opens
 * ContractDetailActivity.
 */
package com.brarato.ui.form

import android.support.v4.content.ContextCompat

import com.brarato.form.Constant
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.contract.ui.activity.ContractDetailActivity
import com.brarato.utils.NumberUtils

import org.jetbrains.anko.startActivity

class BillInfoBasicElement private constructor(tag: String?, private val item: PaymentInfoResponse) :
        Element<String>(tag, Constant.FORM_BILLINFO_BASIC) {

    init {
        layoutId = R.layout.form_element_item_billinfo_basic
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val item: PaymentInfoResponse = item
        val txt1: String
        val txt2: String
        val txt2color: Int
        // Status 2 counts as pending: it shows leftPayment in the theme colour. Any other status
        // shows the full payment as completed. The sign comes from hasPay: 1 gives "+ ", anything
        // else gives "- ". For example, hasPay 0 with leftPayment 120 shows "- " followed by the
        // formatted 120.
        if (item.status == 2) {
            txt1 = (if (item.hasPay == 1) "+ " else "- ") + NumberUtils.formatNum(item.leftPayment)
            txt2 = "待处理"
            txt2color = R.color.themeColor
        } else {
            txt1 = (if (item.hasPay == 1) "+ " else "- ") + NumberUtils.formatNum(item.payment)
            txt2 = "交易完成"
            txt2color = R.color.itemTextViewShallow
        }
        // form!! throws if the element is not attached to a form when it binds.
        helper.setText(R.id.tv_bill_money,txt1)
                .setText(R.id.tv_bill_status,txt2)
                .setTextColor(R.id.tv_bill_status,ContextCompat.getColor(form!!.context,txt2color))
                .setText(R.id.tv_bill_title, item.typeName + "·" + item.firstName)
                .setText(R.id.tv_bill_address,item.address)
                .setGone(R.id.tv_type, false)
                .setOnClickListener(R.id.tv_contract_info, {
                    // Passes the record's contractId under the "contractId" extra.
                    context.startActivity<ContractDetailActivity>("contractId" to item.contractId)
                })
    }

    companion object {
        fun createInstance(item: PaymentInfoResponse) = BillInfoBasicElement(null, item)
    }
}
