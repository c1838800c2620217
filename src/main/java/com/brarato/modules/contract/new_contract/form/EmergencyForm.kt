/*
 * Edits one emergency contact in a RecyclerView form and returns it as the activity result. The
 * contact comes from the intent's "emergency" extra, and relation options are fetched from the
 * contract API. The form is built only in that request's success callback, because the relation
 * picker needs the options. Field callbacks write straight into the shared emergency object, so
 * onSave only validates it and hands it back.
 */
package com.brarato.modules.contract.new_contract.form

import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import android.app.Activity
import android.content.Intent

import android.support.v7.widget.RecyclerView

import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.bean.Emergency
import com.brarato.modules.contract.new_contract.bean.Relation
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.service.entity.bean.BaseBean
import com.brarato.ui.form.DividerElement

class EmergencyForm(val activity: BaseActivity, val recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)
    /**
     * Defaults to an empty contact with relationship id 25 when the extra is absent or of another
     * type.
     */
    private val emergency = activity.intent.getSerializableExtra("emergency") as? Emergency ?: Emergency("", "", 25)
    private val relations = mutableListOf<BaseBean>()

    init {
        getRelations()
    }

    private fun getRelations() {
        // Each map key is parsed as the option id and its value becomes the name. create runs even
        // when the response or its map is null, which leaves the picker empty.
        Net.retrofit.create(ContractApi::class.java)
                .getRelations()
                .enqueue(NetCallback(onSuccess = { relation: Relation? ->
                    val contactrelationship = relation?.contactrelationship
                    contactrelationship?.keys?.forEach { k ->
                        relations.add(BaseBean(k.toInt(), contactrelationship[k]!!))
                    }
                    create()
                }))
    }

    fun create() {
        val list = arrayListOf<Element<*>>()
        list.add(DividerElement.gap())
        // Preselects the saved relationship, else the first option, else null. For example, saved
        // id 3 with option ids 1 and 2 preselects id 1.
        val relation =
                relations.find { it.id == emergency.contactRelationship1 } ?: relations.firstOrNull()
        list.add(PickerElement.createInstance<BaseBean>("relations")
                .setOptions(relations)
                .setOptionToString {
                    it.name
                }.valueChange {
                    // A cleared picker resets the id to 25 instead of null.
                    emergency.contactRelationship1 = it.value?.id ?: 25
                }.setValue(relation)
                .setTitle("关系"))

        list.add(EditElement.eText("name")
                .setHint("请输入")
                .setValue(emergency.contactName1)
                .valueChange { emergency.contactName1 = it.value }
                .setRequiredTitle(true)
                .setTitle("姓名"))

        list.add(EditElement.ePhone("phone")
                .setHint("请输入")
                .setValue(emergency.contactMobile1)
                .valueChange { emergency.contactMobile1 = it.value }
                .setTitle("手机号").setRequiredTitle(true).addRule(Rule.phone("请输入有效的手机号", true)).setDecoration(false))

        form.replaceElements(list)
    }

    fun onSave() {

        form.forEach {
            it.clearFocus()
        }
        if (extIsNotValid(form)) {
            return
        }

        // Name and phone must be filled together or left empty together; a fully empty contact
        // passes both checks.
        if (emergency.contactName1.isNullOrEmpty()) {
            if (!emergency.contactMobile1.isNullOrEmpty()) {
                showError("请输入姓名")
                return
            }
        }

        if (!emergency.contactName1.isNullOrEmpty()) {
            if (emergency.contactMobile1.isNullOrEmpty()) {
                showError("请输入手机号")
                return
            }
        }

        val intent = Intent()
        intent.putExtra("emergency", emergency)
        activity.setResult(Activity.RESULT_OK,intent)
        showMsg("保存成功")
        activity.finish()
    }

}
