/*
 * Builds the element list for a refund settlement form and installs it in the given Form,
 * replacing whatever the form held. Existing refund rows from the response come first as locked
 * rows, then an add-button for new validated rows, then payment timing, payment date, payment
 * method, handler, proof images and a note. Which timing choices appear depends on two user
 * permissions. The timing picker's change listener finds the date element by its "payDate" tag
 * when the change happens, so both must sit in the same form.
 */
package com.brarato.ui.form.create

import com.brarato.app.Constant
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.AddElement
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.modules.contract.service.entity.response.RefundResponse
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.PreferencesResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.RefundElement
import com.brarato.ui.form.RefundTitleElement
import com.brarato.ui.form.model.RefundRule
import io.reactivex.functions.Consumer
import java.util.Date

class CreateRevokeForm {
    companion object {
        /**
         * Each call starts from an empty list; a null response, or one with no prList, just yields
         * no locked rows.
         */
        fun create(form: Form, r: RefundResponse?) {
            val list = arrayListOf<Element<*>>()
            // If no bill list is loaded, no existing refund rows are shown at all, since each row
            // needs it.
            val bills = UserManager.getInstance().preference?.billList
            list.add(Header.common("结算清单"))
            list.add(RefundTitleElement.newInstance())
            r?.prList?.let {
                // The index counts only rows actually added, so tags stay contiguous: three
                // refunds with the middle typeId null give refund_d0 and refund_d1.
                var i = 0
                for (refund in it) {
                    if (refund.typeId != null && bills != null) {
                        // This writes the resolved type back onto the response object; a row is
                        // still added when no bill matches and type becomes null.
                        refund.type = getTypeById(refund.typeId!!, bills)
                        list.add(RefundElement.newInstance("refund_d" + i)
                                .setCanDelete(false)
                                .setValue(refund)
                                .disable(true))
                        i++
                    }
                }
            }
            // New rows use the "refund_" prefix with the index AddElement supplies, so they never
            // collide with the locked "refund_d" rows, and unlike those they carry RefundRule
            // validation.
            list.add(AddElement.createElement("prList") { i ->
                RefundElement.newInstance("refund_$i")
                        .setHint("必填")
                        .addRule(RefundRule.rule())
            })
            list.add(Header.blank())
            // 1 = pay now, 2 = scheduled payment; offered only with the matching permission
            val times = arrayListOf<Int>()
            if (UserManager.getInstance().hasPermission("FMCONINFOY_D")) {
                times.add(1)
            }
            if (UserManager.getInstance().hasPermission("FMCONINFOY_T")) {
                times.add(2)
            }
            // With neither permission the picker is left out; with both, the default is times[0],
            // which is 1.
            if (!times.isEmpty()) {
                list.add(PickerElement.createInstance<Int>("ifNowPay")
                        .setOptions(times)
                        .setOptionToString { if (it == 1) "现在支付" else "预约支付" }
                        .valueChange(Consumer {
                            val element = form.getElementByTag("payDate") as? DateAndTimePickerElement
                            element?.run {
                                // Value 2 means scheduled payment, so the date field is retitled
                                // to match and reloaded to show it.
                                if (it.value == 2) {
                                    setTitle("预约支付时间")
                                } else {
                                    setTitle("实际支付时间")
                                }
                                reload()
                            }
                        })
                        .setTitle("结算时间")
                        .setValue(times[0]))
            }
            list.add(DateAndTimePickerElement.newInstance("payDate")
                    .setTitle(if (!times.isEmpty() && times[0] == 2) "预约支付时间" else "实际支付时间")
                    .setValue(Date()))
            val receTypes = UserManager.receTypeList(false)
            list.add(PickerElement.createInstance<IdentifiableModel>("receType")
                    .setOptions(receTypes)
                    .setOptionToString { it.description }
                    .setTitle("支付方式")
                    .extValueToServer({ it.tag }) { it.value?.id }
                    .setValue(receTypes[0])
                    .setNoValueDisplayText("请选择"))
            val mEmployees = UserManager.getInstance().employees
            // When no default employee is set, the first employee in the list is preselected.
            val defEmp = UserManager.getInstance().defaultEmployee ?: mEmployees[0]
            list.add(PickerElement.createInstance<Employee>("applyUserId")
                    .setOptionToString { it.fullDesc }
                    .setOptions(mEmployees)
                    .setValue(defEmp)
                    .setNoValueDisplayText("请选择")
                    .extValueToServer({ it.tag }) { it.value?.employeeId }
                    .setTitle("经办人"))
            list.add(ImageSelectorElement.createElement("proofImages", Constant.EVENETS_PROOF_IMAGES).setTitle("凭证"))
            list.add(Header.blank())
            list.add(TextAreaElement.createInstance("description")
                    .setHint("备注（选填）")
                    .setHeight { 200 })
            form.replaceElements(list)
        }

        /**
         * Returns the first bill whose id matches, or null when none does.
         */
        private fun getTypeById(typeId: Int, bills: List<PreferencesResponse.BillListBean>): IdentifiableModel? =
                bills.asSequence().filter { it.id == typeId }.elementAtOrNull(0)
    }
}
