/*
 * Builds the read-only bill detail screen from one PaymentZipResponse and installs it with a
 * single replaceElements call. Elements are appended in display order: basic info, one row per
 * record, three disabled summary rows, then the completed payments if there are any.
 */
package com.brarato.ui.form.create.bill

import com.brarato.form.helper.Form
import com.brarato.form.model.CommonHeader
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextElement
import com.brarato.modules.billcenter.service.entity.response.PaymentZipResponse
import com.brarato.ui.form.BillInfoBasicElement
import com.brarato.ui.form.BillInfoRecordInfoElement
import com.brarato.ui.form.BillInfoRecordPaysElement
import com.brarato.utils.NumberUtils

object CreateBillInfoForm {

    fun create(form: Form, response: PaymentZipResponse) {
        val elements = mutableListOf<Element<*>>()
        elements.add(BillInfoBasicElement.createInstance(response.paymentInfoResponse))
        elements.add(CommonHeader.instance("账单明细"))
        response.paymentInfoResponse.recordList.forEach {
            elements.add(BillInfoRecordInfoElement.createInstance(it))
        }

        elements.add(Header.blank())

        elements.add(TextElement.createInstance("should")
                .setTitle("应付总额")
                .setValue(NumberUtils.formatNum(response.paymentInfoResponse.payment.toDouble()))
                .disable(true))
        elements.add(TextElement.createInstance("done")
                .setTitle("已付总额")
                .setValue(NumberUtils.formatNum(response.paymentInfoResponse.recePayment.toDouble()))
                .disable(true))
        elements.add(TextElement.createInstance("date")
                .setTitle("应付款日")
                .setValue(response.paymentInfoResponse.deadLine)
                .disable(true))

        // An empty pays list becomes null, so the let block below adds no "已完成" header with
        // nothing under it.
        val beans = if (response.paymentPaysResponse.data.isEmpty()) {
            null
        } else {
            response.paymentPaysResponse.data
        }

        beans?.let {
            elements.add(CommonHeader.instance("已完成"))
            it.forEachIndexed { index, bean ->
                elements.add(BillInfoRecordPaysElement.createInstance(bean))
                // Blank headers go only between payments: three payments get two separators, and a
                // single payment gets none.
                if (index != it.size - 1) {
                    elements.add(Header.blank())
                }
            }
        }
        form.replaceElements(elements)
    }
}
