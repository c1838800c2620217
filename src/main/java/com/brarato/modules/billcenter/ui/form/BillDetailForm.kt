/*
 * Builds the ordered element list for a bill detail screen from a bill and its payment records.
 * getElements appends, in this order, a header, the bill's record lines, a totals group, one group
 * per payment, an optional void section and a tall trailing divider. headElement and gatherElement
 * supply the styled header and the name-value rows. Labels switch between receiving and paying
 * wording according to hasPay, and the stored context is used only for color lookups.
 */
package com.brarato.modules.billcenter.ui.form

import android.content.Context

import com.brarato.R
import com.brarato.app.ext.findColor
import com.brarato.form.model.Element
import com.brarato.modules.billcenter.constant.BillStatus
import com.brarato.modules.billcenter.service.entity.response.PaymentInfoResponse
import com.brarato.modules.billcenter.service.entity.response.PaymentPaysResponse
import com.brarato.ui.form.AnyElement
import com.brarato.ui.form.BillParticularsElement
import com.brarato.ui.form.DividerElement
import com.brarato.ui.form.NameValueElement
import com.brarato.ui.form.TitleElement
import com.brarato.utils.NumberUtils

class BillDetailForm(val context: Context) {
    fun getElements(info: PaymentInfoResponse,
                    pays: PaymentPaysResponse): ArrayList<Element<*>> {

        val detailElement = ArrayList<Element<*>>()

        detailElement.add(headElement(info).setDecoration(false))
        detailElement.add(DividerElement())

        detailElement.add(TitleElement("账单明细").setDecoration(false))

        // Each record becomes a particulars row. The last one drops its own divider because a
        // DividerElement follows right after it, and an empty recordList adds no rows.
        info.recordList.forEachIndexed { index, it ->
            val detelement = BillParticularsElement(it)
            if (index == info.recordList.size - 1) {
                detelement.setDivider(false)
            }
            detailElement.add(detelement)
        }

        detailElement.add(DividerElement())

        val amount = "￥" + NumberUtils.formatNum(info.payment)
        val colAmount = "￥" + NumberUtils.formatNum(info.recePayment)
        // A hasPay of 1 selects the receivable wording and any other value the payable wording;
        // the due-date row reuses the same prefix.
        val amoName = if (info.hasPay == 1) "应收" else "应付"
        val amoFinishName = if (info.hasPay == 1) "已收" else "已付"

        detailElement.add(TitleElement(amoName).setDecoration(false))
        detailElement.add(gatherElement(amoName + "总额", amount))
        detailElement.add(gatherElement(amoFinishName + "总额", colAmount))
        detailElement.add(gatherElement(amoName + "款日", info.deadLine))


        val payList = pays.data
        // The divider and the 已完成 title are added only before the first payment, and dividers go
        // between payments but not after the last. Two payments give divider, title, four rows,
        // divider, four rows, and an empty list adds nothing.
        payList.forEachIndexed { index, it ->
            if (index == 0) {
                detailElement.add(DividerElement())
            }
            if (index == 0) {
                detailElement.add(TitleElement("已完成").setDecoration(false))
            }

            val akey = if (it.hasPay == 1) "收款" else "付款"

            detailElement.add(gatherElement("创建时间", it.payDateStr))
            detailElement.add(gatherElement("$akey" + "方式", it.receTypeStr))
            detailElement.add(gatherElement("$akey" + "明细", "¥" + NumberUtils.formatNum(it.amount)))
            detailElement.add(gatherElement("审批状态", it.statusStr))
            if (index != payList.size - 1) {
                detailElement.add(DividerElement())
            }
        }

        // Only status 6 bills get the extra section with the void time and the operator name.
        if (info.status == 6) {
            detailElement.add(DividerElement())
            detailElement.add(TitleElement("作废信息").setDecoration(false))
            detailElement.add(gatherElement("作废时间", info.payDate))
            detailElement.add(gatherElement("操作人", info.firstName))
        }

        // The 80-high divider is always the last element and leaves blank space below the content.
        detailElement.add(DividerElement().setHeight(80f))
        return detailElement
    }

    /**
     * The header is keyed by "BillHead".hashCode() and binds layout_bill_head. Status 2 shows
     * leftPayment with a labelYellow status; any other status shows payment with a fontLight
     * status. The amount is signed '+' when hasPay is 1 and '-' otherwise.
     */
    private fun headElement(info: PaymentInfoResponse): AnyElement<PaymentInfoResponse> = AnyElement(info.typeName, "BillHead".hashCode(), R.layout.layout_bill_head, {
        val amoName = if (info.status == 2) info.leftPayment else info.payment
        val lastAmo = NumberUtils.formatNum(amoName)
        val lastAmoName = "" + (if (info.hasPay == 1) '+' else '-') + lastAmo
        val lastColor = context.findColor(if (info.status == 2) R.color.labelYellow else R.color.fontLight)
        val userInfo = info.typeName + "·" + info.firstName

        it.setText(R.id.billAmountTxt, lastAmoName)
                .setText(R.id.billStateTxt, BillStatus.getName(info.status))
                .setTextColor(R.id.billStateTxt, lastColor)
                .setText(R.id.billUserTxt, userInfo)
                .setText(R.id.billAddressTxt, info.address)
    })


    /**
     * Every row uses 16f text, 12f vertical padding and right-aligned values. Only the exact value
     * 待审批 gets the labelYellow value color; all other values use fontLight.
     */
    private fun gatherElement(name: String, value: String): NameValueElement {
        val color = if (value == "待审批") R.color.labelYellow else R.color.fontLight
        return NameValueElement(name, value)
                .setNameColor(context.findColor(R.color.fontDark))
                .setValueColor(context.findColor(color))
                .setNameSize(16f)
                .setValueSize(16f)
                .paddingTop(12F)
                .paddingBottom(12f)
                .valueRight()
    }
}
