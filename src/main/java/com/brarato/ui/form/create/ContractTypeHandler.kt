/*
 * Reacts to a contract-type radio choice by retitling the "sendMsg" switch and posting the chosen
 * id on the default EventBus. Nothing happens when that switch is absent or no option is selected.
 */
package com.brarato.ui.form.create

import com.brarato.app.enumpackage.EventBusEnum
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.RadioModel
import com.brarato.service.entity.ActivityEvent

import io.reactivex.functions.Consumer

import org.greenrobot.eventbus.EventBus

class ContractTypeHandler(private val form: Form) : Consumer<Element<RadioModel>> {
    override fun accept(v: Element<RadioModel>) {
        (form.getElementByTag("sendMsg") as SwitchElement?)?.run {
            v.value?.run {
                setTitle(when (id) {
                    1 -> "短信邀请租客完成线上签约"
                    else -> "短信通知租客完成合同绑定"
                })
                // Choice 1 also forces the switch on. Other ids leave its current state as it was.
                if (id == 1) setValue(true)
                // The post sits inside both null checks, so listeners get no event when the
                // "sendMsg" tag is missing from the form.
                EventBus.getDefault().post(ActivityEvent(EventBusEnum.EVENTBUS_CONTRACT_TYPE, id))
            }
        }
    }
}
