/*
 * Switches validation for the phone and credential fields when the sign-message checkbox changes.
 * When it is checked both become required, and when it is unchecked both become optional, so the
 * two fields always change together.
 */
package com.brarato.ui.form.create

import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PushElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import io.reactivex.functions.Consumer

/**
 * 改变验证规则
 */
class SignMsgRuleUpdater(private val form: Form) : Consumer<Element<Boolean>> {

    override fun accept(booleanElement: Element<Boolean>) {
        var text = form.getElementByTag("mobilePhone") as EditElement<String>?
        val pushElement = form.getElementByTag("ELEMENT_CREDENTIALS") as PushElement<CredentialValue>?
        if (text != null && pushElement != null) {
            // When checked, the phone hint becomes 必填 with a required rule, and the credentials
            // element is marked required, shows 必填 when empty and gets its own required rule.
            if (booleanElement.value != null && booleanElement.value == true) {
                text.setHint("必填")
                text.addRule(Rule.required("请填写电话号码"))

                pushElement.setRequired(true)
                pushElement.setNoValueDisplayText("必填")
                pushElement.addRule(Rule.required("请填写证件信息"))
            } else {
                // An unchecked or null value sets both hints to 选填, clears the required flag, and
                // calls removeRule with no argument on each element.
                text.setHint("选填")
                text.removeRule()

                pushElement.setRequired(false)
                pushElement.setNoValueDisplayText("选填")
                pushElement.removeRule()
            }
        }
    }
}
