/*
 * Builds an editable form for an FmSign taken from the launching activity's intent extra "mate",
 * or a new FmSign when that extra is absent. Each element's valueChange callback writes edits
 * straight into that one object. Picker options are loaded from LitePal tables and sorted by id.
 * The form is built on construction, and onSave validates it, returns the same object to the
 * caller under "mate" and closes the activity.
 */
package com.brarato.modules.contract.new_contract.form

import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
import android.app.Activity
import android.content.Intent

import android.support.v7.widget.RecyclerView

import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.bean.FmSign
import com.brarato.service.entity.litepal.CountryData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.litepal.JobData
import com.brarato.ui.form.DividerElement

import org.litepal.LitePal

class MateForm(
    val activity: BaseActivity,
    val recyclerView: RecyclerView
) {
    private val form = Form(activity, recyclerView)

    /**
     * The only shared state: create's callbacks mutate it and onSave sends it back, so both
     * methods must use this same instance.
     */
    private val mate =
        (activity.intent.getSerializableExtra("mate") as? FmSign) ?: FmSign()
    
    init {
        // The form is filled as soon as the object exists; calling create again rebuilds every
        // element from mate's current values.
        create()
    }

    fun create() {
        val elements = mutableListOf<Element<*>>()

        elements.add(DividerElement.gap())

        elements.add(
            EditElement.eText("name").setHint("请输入")
                .setValue(mate.firstName).setTitle("姓名")
                .setRequiredTitle(true).valueChange { e ->
                    mate.firstName = e.value
                }.addRule(Rule.required("请输入姓名"))
        )
        elements.add(
            EditElement.ePhone("phone").setHint("请输入").setValue(mate.mobilePhone).setTitle("手机号")
                .setRequiredTitle(true).valueChange { e ->
                    mate.mobilePhone = e.value
                }.addRule(Rule.phone("请输入有效的手机号", false))
        )

        val listCardType = LitePal.findAll(IdCardTypeData::class.java).sortedBy { it.idcardTypeId }
        elements.add(
            PickerElement.createInstance<IdCardTypeData>("idCard")
                .setOptions(listCardType).setOptionToString { it.name }
                // no stored type selects type "1"
                .setValue(listCardType.firstOrNull {
                    // The stored number is compared as a string, so a null idNumType matches id
                    // "1". If nothing matches, the first row is shown, and first() throws when the
                    // table is empty.
                    it.idcardTypeId == (mate.idNumType ?: 1).toString()
                } ?: listCardType.first())
                .valueChange { e -> mate.idNumType = e.value?.idcardTypeId?.toInt() ?: 1 }
                .setTitle("证件类型")
        )

        elements.add(
            EditElement.eText("idNum").setHint("请输入").setValue(mate.idNum).setTitle("证件号")
                .valueChange { e ->
                    mate.idNum = e.value
                }.setDecoration(false)
        )

        elements.add(DividerElement.gap())

        // Any value other than 1 shows the second label, and a cleared selection stores 1.
        elements.add(
            PickerElement.createInstance<Int>("gender")
                .setOptions(listOf(1, 2))
                .setOptionToString { if (it == 1) "男" else "女" }
                .setValue(mate.gender)
                .valueChange { e -> mate.gender = e.value ?: 1 }.setTitle("性别")
        )

        val listCountry = LitePal.findAll(CountryData::class.java).sortedBy { it.countryId }
        elements.add(
            PickerElement.createInstance<CountryData>("country")
                .setOptions(listCountry).setOptionToString { it.countryName }
                .setValue(listCountry.firstOrNull {
                    // With no matching country the first row is preselected, again throwing on an
                    // empty table; a cleared selection stores 1.
                    it.countryId == mate.country
                } ?: listCountry.first())
                .valueChange { e -> mate.country = e.value?.countryId ?: 1 }
                .setTitle("国籍")
        )

        // jobId is parsed to Int so the sort is numeric; a non-numeric id would throw here.
        val listJob = LitePal.findAll(JobData::class.java).sortedBy { it.jobId.toInt() }
        elements.add(
            PickerElement.createInstance<JobData>("job")
                .setOptions(listJob).setOptionToString { it.name }
                .setValue(listJob.firstOrNull { it.jobId == mate.occupation?.toString() })
                .valueChange { e -> mate.occupation = e.value?.jobId?.toInt() ?: 0 }
                .setTitle("职业").setDecoration(false)
        )

        // Replaces the form's whole element list rather than appending to it.
        this.form.replaceElements(elements)
    }

    fun onSave() {
        // On failed validation the activity stays open and no result is set.
        if (this.form.extIsNotValid()) return
        // mate already holds every edit, because the callbacks write to it as the user types or
        // picks.
        activity.setResult(Activity.RESULT_OK, Intent().apply { putExtra("mate", mate) })
        showMsg("保存成功")
        activity.finish()
    }

}
