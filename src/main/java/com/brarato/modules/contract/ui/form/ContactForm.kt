/*
 * Fills a form with one contact person: a relationship picker followed by name and mobile text
 * fields. Initial values come from an optional ContactValue. replaceElements swaps the form's
 * current elements for these three, in this order.
 */
package com.brarato.modules.contract.ui.form

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.RequiredRule
import com.brarato.modules.contract.ui.fragment.model.ContactValue
import com.brarato.service.entity.bean.BaseBean

class ContactForm {


    companion object {

        /**
         * When v is null, every setValue gets null and the form starts empty.
         */
        fun create(form: Form, v: ContactValue?) {
            form.replaceElements(buildList {
                // Each option pairs a numeric id with a label, and setOptionToString makes the
                // picker display only the label.
                val items = listOf(
                    BaseBean(1, "父母"),
                    BaseBean(5, "兄弟姐妹"),
                    BaseBean(10, "同事"),
                    BaseBean(15, "同学"),
                    BaseBean(20, "朋友"),
                    BaseBean(25, "亲属"),
                    BaseBean(30, "配偶"),
                    BaseBean(35, "其他"),
                )
                // The picker carries no rule, so the relationship may stay unchosen while name and
                // mobile are enforced as required.
                add(
                    PickerElement.createInstance<BaseBean>("contactRelationship1")
                        .setOptions(items)
                        .setOptionToString(Convert<BaseBean, String> { it.name })
                        .setValue(v?.contactRelationship1)
                        .setTitle("关系")
                )

                add(
                    EditElement.eText("contactName1")
                        .setHint("请输入")
                        .setValue(v?.contactName1)
                        .addRule(RequiredRule.required("请输入姓名"))
                        .setTitle("姓名")
                )

                // The only check on the mobile number here is that it is not empty; no format rule
                // is added.
                add(
                    EditElement.eText("contactMobile1")
                        .setHint("请输入")
                        .setValue(v?.contactMobile1)
                        .addRule(RequiredRule.required("请输入手机号"))
                        .setTitle("手机号")
                )
            })
        }
    }
}
