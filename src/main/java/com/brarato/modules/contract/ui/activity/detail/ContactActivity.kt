/*
 * Shows a three-field contact form (relation picker, name, phone) whose starting values come from
 * a HashMap in the "value" extra and whose values go back to the caller under the same key when
 * saved. viewDidCreated reads the extras and starts getRelationShip. The relation options arrive
 * in its callback, and only then do createForm and setFormValue run, in that order. setFormValue
 * swaps the stored integer relation id for the matching BaseBean, and the picker's
 * setValueToServer turns it back into an id. When the "isAbleEdit" extra is false, every field is
 * disabled and the save button is hidden.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.content.Intent
import android.view.View
import android.view.WindowManager

import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.EditElement
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.bean.Relation
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.service.entity.bean.BaseBean
import com.brarato.ui.form.DividerElement

import kotlinx.android.synthetic.main.activity_simple_form.*

import java.io.Serializable
import java.util.ArrayList

class ContactActivity : BaseActivity() {
    private lateinit var form: Form
    private var isAbleEdit = true
    /**
     * Starting values keyed by element tag; null when the caller passed no "value" extra, and
     * form.setValue then receives null.
     */
    private var value: HashMap<String, Any?>? = null
    /**
     * Picker options, filled from the relations response before the form is built.
     */
    private val relations = ArrayList<BaseBean>()

    override fun viewDidCreated() {
        setToolbar("紧急联系人")
        form = Form(context, recyclerView)
        isAbleEdit = intent.getBooleanExtra("isAbleEdit",true)
        @Suppress("UNCHECKED_CAST")
        value = intent.getSerializableExtra("value") as HashMap<String, Any?>?
        if(isAbleEdit.not()){
            // Keeps the keyboard hidden on open in read-only mode, since no field accepts input.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        saveBtn.visibility = if (isAbleEdit) View.VISIBLE else View.GONE
        saveBtn.setOnClickListener {
            onSave()
        }
        getRelationShip()
    }

    private fun onSave() {
        // Returns early and leaves the screen open when extIsNotValid reports a failed rule, such
        // as an empty name or a badly formed phone number.
        if (form.extIsNotValid()) return
        val intent = Intent()
        intent.putExtra("value", form.getValues(false) as Serializable)
        setResult(RESULT_OK, intent)
        showMsg("保存成功")
        finish()
    }


    private fun getRelationShip() {
        Net.retrofit.create(ContractApi::class.java)
            .getRelations()
            .enqueue(NetCallback<Relation> {
                // A null response or a null map adds no options, but the form is still built,
                // leaving the picker empty.
                it?.contactrelationship?.also {
                    // Each key is parsed as the Int id and its value must be non-null, so for
                    // example "2" maps to BaseBean(2, name); a non-numeric key throws
                    // NumberFormatException.
                    it.keys.forEach { key ->
                        relations.add(BaseBean(key.toInt(), it[key]!!))
                    }
                }
                // The elements must exist before setFormValue applies values to them.
                createForm()
                setFormValue()
            })
    }


    private fun setFormValue() {
        value?.apply {
            // Throws ClassCastException if the stored value is neither an Int nor null.
            val relationId = get("contactRelationship1") as Int?
            if (relationId != null) {
                val relation = relations.find {
                    it.id == relationId
                }.run {
                    // An unknown id falls back to the first relation, if any, only when editable.
                    // Read-only keeps null.
                    if (this == null && isAbleEdit)
                        relations.firstOrNull()
                    else this
                }
                // Overwrites the id in the caller's map with the bean or null; for example, an
                // unknown id 9 becomes the first relation when the form is editable.
                put("contactRelationship1", relation)
            }
        }
        form.setValue(value)
    }

    private fun createForm() {
        val elements = ArrayList<Element<*>>()
        elements.add(DividerElement.gap())
        elements.add(
                PickerElement.createInstance<BaseBean>("contactRelationship1")
                        .setOptions(relations)
                        .setOptionToString { it.name }
                        .setTitle("关系")
                        .setValueToServer { element ->
                            hashMapOf<String, Any?>(element.tag to element.value?.id)
                        }.disable(!isAbleEdit)
        )
        elements.add(
                EditElement.eText("contactName1")
                        .setHint("请输入")
                        .addRule(Rule.required("请输入姓名"))
                        .setRequiredTitle(true)
                        .setTitle("姓名")
                        .disable(!isAbleEdit)
        )

        elements.add(
                EditElement.ePhone("contactMobile1")
                        .setHint("请输入")
                        .setTitle("手机号")
                        .setRequiredTitle(true)
                        .addRule(Rule.required("请输入手机号"), Rule.phone("请输入有效的手机号", true))
                        .setDecoration(false)
                        .disable(!isAbleEdit)
        )
        form.replaceElements(elements)
    }

    override fun buildView(): Int {
        return R.layout.activity_simple_form
    }
}
