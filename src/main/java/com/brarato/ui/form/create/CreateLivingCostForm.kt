/*
 * Builds the living-cost entry form: a cost-item picker fed from the local LivingCostTypeData
 * table, a payment-mode picker, meter-reading and balance number fields, an image attachment, and
 * a remark text area under a header. When isEditable is false, every element except the header is
 * disabled. The payment-mode change listener finds the meter and balance fields by tag and toggles
 * their required rule and hint. Tags in ElementTagConstants are shared between element creation
 * and those lookups.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.LivingCostType
import com.brarato.service.entity.litepal.LivingCostTypeData
import com.brarato.ui.form.ImageSelectorElement
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class CreateLivingCostForm {
    class ElementTagConstants {
        companion object {
            const val ELEMENT_TYPE_ID = "typeId"
            const val ELEMENT_PAYMENT_MODE = "paymentMode"
            const val ELEMENT_FEE_METER = "feeMeter"
            const val ELEMENT_BALANCE = "balance"
            const val ELEMENT_IMAGES = "images"
            const val ELEMENT_REMARK = "remark"
            const val ELEMENT_FAMILY_NO = "familyNo"
        }
    }

    companion object {

        fun create(form: Form, isEditable: Boolean) {
            val list = mutableListOf<Element<*>>()
            val dataList = LitePal.findAll(LivingCostTypeData::class.java)
            // Integer.valueOf throws NumberFormatException for a stored id that is not a decimal
            // integer, which would abort building the whole form.
            val typeList = dataList.map { LivingCostType(Integer.valueOf(it.livingCostTypeId), it.name) }.toList()
            list.add(
                PickerElement.createInstance<LivingCostType>(ElementTagConstants.ELEMENT_TYPE_ID)
                    .setOptions(typeList)
                    .setOptionToString { it.name }
                    .addRule(Rule.required("请选择项目"))
                    .setTitle("项目")
                    .disable(!isEditable)
            )
            // The only options are 0 and 1. The label lambda shows 0 as 预付费 and anything else as
            // 后付费.
            list.add(
                PickerElement.createInstance<Int>(ElementTagConstants.ELEMENT_PAYMENT_MODE)
                    .setOptions(listOf(0, 1))
                    .setOptionToString { if (it == 0) "预付费" else "后付费" }
                    //根据缴费方式切换底数、余额是否必填
                    .valueChange(Consumer {
                        (form.getElementByTag(ElementTagConstants.ELEMENT_FEE_METER) as EditElement<String>?)?.run {
                            // Example: choosing 1 makes the meter reading required with hint 必填,
                            // while the balance block below sees 1 != 0, so it calls removeRule
                            // and shows 选填. Choosing 0 does the reverse, and a null value sends
                            // both fields to the else branch.
                            if (it.value != null && it.value == 1) {
                                //后付费
                                addRule(Rule.required("请填写底数"))
                                setHint("必填")
                            } else {
                                removeRule()
                                setHint("选填")
                            }
                        }

                        (form.getElementByTag(ElementTagConstants.ELEMENT_BALANCE) as EditElement<String>?)?.run {
                            if (it.value != null && it.value == 0) {
                                //预付费
                                addRule(Rule.required("请填写余额"))
                                setHint("必填")
                            } else {
                                removeRule()
                                setHint("选填")
                            }
                        }
                    })
                    .addRule(Rule.required("请选择缴费方式"))
                    .disable(!isEditable)
                    .setTitle("缴费方式")
            )

            // Both number fields start optional with input capped at 6 characters. Only the
            // payment-mode listener adds a required rule to one of them.
            list.add(
                EditElement.eFloat(ElementTagConstants.ELEMENT_FEE_METER)
                    .setHint("选填")
                    .setMaxLength(6)
                    .setTitle("底数")
                    .disable(!isEditable)
            )

            list.add(
                EditElement.eFloat(ElementTagConstants.ELEMENT_BALANCE)
                    .setHint("选填")
                    .setMaxLength(6)
                    .setTitle("余额")
                    .disable(!isEditable)
            )

            list.add(
                ImageSelectorElement.createElement(
                    ElementTagConstants.ELEMENT_IMAGES,
                    106
                )
                    .setTitle("附件")
                    .disable(!isEditable)
            )

            list.add(Header.common("描述"))
            list.add(
                TextAreaElement.createInstance(ElementTagConstants.ELEMENT_REMARK)
                    .setHint("选填")
                    .disable(!isEditable)
            )
            // The elements reach the form only here, so the listener's getElementByTag lookups can
            // find the meter and balance fields only once this call has run.
            form.replaceElements(list)

        }
    }
}
