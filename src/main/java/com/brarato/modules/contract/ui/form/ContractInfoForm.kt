/*
 * Builds a read-only contract detail form from a ContractInfoResponse. Disabled elements are
 * collected into one list in display order, and that list is handed to form.replaceElements once
 * at the end. Numeric codes in the response are resolved to labels by searching lists held by
 * UserManager: payment cycle, advance type, receipt type and signer id. The deposit, fee,
 * room-item and living-cost sections are appended by helper objects that write into the same list,
 * and the two Consumer callbacks go through to the room-item and living-cost elements.
 */
package com.brarato.modules.contract.ui.form

import com.brarato.app.Constant
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.modules.contract.service.entity.response.ContractInfoResponse
import com.brarato.modules.contract.ui.fragment.model.DepositFeeConOperate
import com.brarato.modules.contract.ui.fragment.model.GoodDeliveryOperate
import com.brarato.modules.contract.ui.fragment.model.LivingCosts
import com.brarato.modules.contract.ui.fragment.model.RoomItems
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.utils.EmptyUtils
import io.reactivex.functions.Consumer

class ContractInfoForm {

    companion object {
        fun create(form: Form, c: ContractInfoResponse, viewRoomItemInfo: Consumer<Element<RoomItems>>, viewLivingCostInfo: Consumer<Element<LivingCosts>>) {
            val elements = ArrayList<Element<*>>()
            // isDaily is true only when billType equals 5. It chooses which UserManager lists are
            // searched and is passed to the deposit and fee helpers.
            val isDaily = c.billType == 5
            elements += Header.common("租约信息")
            elements += TextElement.disable("合同编号", c.contractNum)
            elements += TextElement.disable("起止时间", "${c.rentStart} ~ ${c.rentEnd}")
            elements += TextElement.disable("类型", if (c.rentType == 1) "月租" else "日租")

            // The payment row is added only when rentType is 1. Any other rentType value also
            // makes the type row above read "日租".
            if (c.rentType == 1) {
                val cycle = c.paymentCycle
                // This takes the first cycle whose ID matches paymentCycle, or null. With no
                // match, the row shows only the deposit text.
                val info = UserManager.cycleList(isDaily).asSequence()
                        .filter {
                            it.ID == cycle
                        }.elementAtOrNull(0)
                val s = c.depositType
                // Example: depositType 2 gives "押2", while 0 and 99 have their own fixed labels.
                val dep = when (s) {
                    0 -> "无押金"
                    99 -> "押自定义"
                    else -> "押${s}"
                }
                elements += TextElement.disable("付款方式", if (info != null) "${info.description}/$dep" else dep)
            }
            val advanceType = c.advanceType
            val paymentDate = UserManager.advanceList(isDaily).asSequence()
                    .filter {
                        it.ID == advanceType
                    }.elementAtOrNull(0)
            // When no advance entry matches, the value passed is null. Otherwise the suffix
            // depends on the matched ID: ID 1 appends "天收租" and any other ID appends "号收租", after
            // the description and c.advance.
            elements += TextElement.disable("支付时间", if (paymentDate != null) "${paymentDate.description}${c.advance}${if (paymentDate.ID == 1) "天收租" else "号收租"}" else null)

            elements += TextElement.disable(if (c.rentType == 1) "月租金" else "总租金", "${c.price} 元")

            // A string equal to "[]" is handled like an empty one, so the helper is not called and
            // no rows are added.
            if (EmptyUtils.isNotEmpty(c.depositCon) && c.depositCon != "[]") {
                DepositFeeConOperate.createDepositElement(c.depositCon, elements, isDaily, true)
            }
            if (EmptyUtils.isNotEmpty(c.feeCon) && c.feeCon != "[]") {
                DepositFeeConOperate.createFeeConElement(c.feeCon, elements, isDaily)
            }
            elements += Header.common("已付金额")
            val paidType = c.paidType
            // A paidType outside 1 to 3 yields an empty label rather than null.
            val paidRes = when {
                paidType == 1 -> "按总额填写"
                paidType == 2 -> "定金"
                paidType == 3 -> "按账单勾选"
                else -> ""
            }
            elements += TextElement.disable("预交金额类型", paidRes)
            val receType = UserManager.receTypeList(isDaily).asSequence()
                    .filter {
                        it.ID == c.receType
                    }.elementAtOrNull(0)
            elements += TextElement.disable("收款类型", receType?.description)

            // For paidType 3 the prepaid amount row is left out.
            if (paidType != 3) {
                elements += TextElement.disable("预交金额", "${c.paid} 元")
            }
            val roomItemsCon = c.roomItems
            val livingCostCon = c.livingCost
            val roomItemsShow = EmptyUtils.isNotEmpty(roomItemsCon) && roomItemsCon != "[]"
            val livingCostShow = EmptyUtils.isNotEmpty(livingCostCon) && livingCostCon != "[]"
            // The header is added once if either section has content, and it sits above both
            // sections.
            if (roomItemsShow || livingCostShow) {
                elements += Header.common("物业交割")
            }
            if (roomItemsShow) {
                GoodDeliveryOperate.createRoomItemsElement(roomItemsCon, elements, viewRoomItemInfo)
            }
            if (livingCostShow) {
                GoodDeliveryOperate.createLivingCostElement(livingCostCon, elements, viewLivingCostInfo)
            }
            elements += Header.blank()
            val userId = c.sginUserId
            // The signer name comes from the first employee whose employeeId equals sginUserId. If
            // none matches, the value is null.
            val sginUserName = UserManager.getInstance().employees.asSequence()
                    .filter {
                        it.employeeId == userId
                    }.elementAtOrNull(0)
            elements += TextElement.disable("签约人", sginUserName?.firstName)
            elements += TextElement.disable("签约时间", c.actSginTime)
            val tagList = listOf(1, 5, 10, 15)
            val tagName = listOf("新签", "续租", "转租", "换房")
            // tagId is mapped by position, so 1, 5, 10 and 15 pair with the four names in order.
            // For example, tagId 10 gives index 2 and "转租", and any other id gives -1 and a null
            // value.
            val tagI = tagList.indexOf(c.tagId)
            elements += TextElement.disable("合同类型", if (tagI == -1) null else tagName[tagI])
            elements += ImageSelectorElement.createElement("contractImages", Constant.EVENTBUS_HOUSE_CONTRACT_IMAGES)
                    .setTitle("合同附件")
                    .disable(true)
            elements += Header.common("备注")

            elements += TextAreaElement.createInstance(null).disable(true)
                    .setValue(if (EmptyUtils.isNotEmpty(c.remark)) c.remark else "未填写")
            // This replaces the form's elements with the complete list, so it must run after every
            // section has been appended.
            form.replaceElements(elements)
        }
    }
}
