/*
 * Lets the user view or edit one FmSign record passed in through the intent, and hands the edited
 * record back to the caller as the activity result. viewDidCreated reads the extras and sets up
 * read-only or edit mode. It then builds a Form over the recycler view and fills it in createForm
 * with text and picker elements. Each element's valueChange callback writes straight into mate, so
 * mate always holds the current form state. onSave checks the form's rules and returns mate under
 * the same "mate" key it was read from.
 */
package com.brarato.modules.contract.ui.activity.detail

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import com.brarato.R
import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.modules.contract.new_contract.ext.setRequiredTitle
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
import io.reactivex.functions.Consumer
import kotlinx.android.synthetic.main.activity_simple_form.*
import org.litepal.LitePal

class RoomMateActivity : BaseActivity() {
    /**
     * Changed in place by every element callback; this is the object onSave returns.
     */
    private var mate = FmSign()
    private var isAbleEdit: Boolean = true
    private lateinit var form: Form
    override fun viewDidCreated() {
        setToolbar(intent.getStringExtra("title"))
        // If the extra is missing or is not an FmSign, a fresh FmSign is used and the form starts
        // blank.
        mate = intent.getSerializableExtra("mate") as? FmSign ?: FmSign()
        isAbleEdit = intent.getBooleanExtra("isAbleEdit", true)
        if (!isAbleEdit) {
            // In read-only mode the soft keyboard is kept hidden when the screen opens.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        }
        saveBtn.visibility = if (isAbleEdit) View.VISIBLE else View.GONE
        saveBtn.setOnClickListener { onSave() }
        // Must be assigned before createForm runs, because createForm calls replaceElements on
        // this lateinit field.
        form = Form(context, recyclerView)
        createForm()
    }

    private fun createForm() {
        val listValue = ArrayList<Element<*>>()
        listValue.add(DividerElement.gap())
        listValue.add(EditElement.eText("name").setHint("请输入")
                .valueChange(Consumer {
                    mate.firstName = it.value
                })
                .setTitle("姓名")
                .setValue(mate.firstName)
                .setRequiredTitle(true)
                .addRule(Rule.required("请输入姓名"))
                .disable(!isAbleEdit))
        listValue.add(EditElement.ePhone("phone").setHint("请输入")
                .valueChange(Consumer {
                    mate.mobilePhone = it.value
                }).setValue(mate.mobilePhone)
                .setTitle("手机号")
                .setRequiredTitle(true)
                .addRule(Rule.phone("请输入有效的手机号", false))
                .disable(!isAbleEdit))

        //证件类型
        val idcardType = LitePal.findAll(IdCardTypeData::class.java).apply {
            // sortBy sorts the fetched list in place. Lists with zero or one entries are not
            // sorted.
            if (size > 1)
                // idcardTypeId is a string, as the comparison in setValue shows, so this sort is
                // by text: "10" comes before "2".
                sortBy { it.idcardTypeId }
        }
        listValue.add(PickerElement.createInstance<IdCardTypeData>("idCard")
                .setOptions(idcardType)
                .setOptionToString { it.name }
                .valueChange(Consumer {
                    // No selection stores 1. A non-numeric id would make toInt throw.
                    mate.idNumType = it.value?.idcardTypeId?.toInt() ?: 1
                })
                .setValue(idcardType.find { it.idcardTypeId == (mate.idNumType?.toString() ?: "1") } ?: idcardType[0])
                .setTitle("证件类型")
                .disable(!isAbleEdit))
        listValue.add(EditElement.eText("idNum").setHint("请输入")
                .valueChange(Consumer {
                    mate.idNum = it.value
                }).setValue(mate.idNum)
                .setTitle("证件号")
                .setDecoration(false)
                .disable(!isAbleEdit))
        listValue.add(DividerElement.gap())
        listValue.add(PickerElement.createInstance<Int>("gender")
                .setOptions(listOf(1, 2))
                .setOptionToString {
                    if (it == 1) "男" else "女"
                }
                .valueChange(Consumer {
                    // A cleared picker stores gender 1.
                    mate.gender = it.value ?: 1
                }).setValue(mate.gender)
                .setTitle("性别")
                .disable(!isAbleEdit))
        //国籍
        val country = LitePal.findAll(CountryData::class.java).apply {
            if (size > 1)
                sortBy { it.countryId }
        }
        // countryId is compared directly with mate.country. If nothing matches, the first country
        // is shown, and an empty table makes country[0] throw.
        listValue.add(PickerElement.createInstance<CountryData>("country")
                .setOptions(country)
                .setOptionToString { it.countryName }
                .valueChange(Consumer {
                    mate.country = it.value?.countryId ?: 1
                }).setValue(country.find { it.countryId == mate.country } ?: country[0])
                .setTitle("国籍")
                .disable(!isAbleEdit))
        val job = LitePal.findAll(JobData::class.java).apply {
            if (size > 1)
                // Unlike the id-card list, job ids are converted to Int before sorting, so they
                // sort by number.
                sortBy { it.jobId.toInt() }
        }
        // This picker has no fallback. If no jobId matches the stored occupation, its value is
        // null and the picker starts empty.
        listValue.add(PickerElement.createInstance<JobData>("job")
                .setOptions(job)
                .setOptionToString { it.name }
                .valueChange(Consumer {
                    // No selection stores 0.
                    mate.occupation = it.value?.jobId?.toInt() ?: 0
                })
                .setValue(job.find { it.jobId == mate.occupation?.toString() })
                .setTitle("职业")
                .setDecoration(false)
                .disable(!isAbleEdit))
        form.replaceElements(listValue)
    }

    private fun onSave() {
        // Stops without saving while any rule fails, such as the required name or the phone check.
        if (form.extIsNotValid()) return
        val data = Intent()
        data.putExtra("mate", mate)
        setResult(Activity.RESULT_OK, data)
        showMsg("保存成功")
        // Closes the screen so the caller receives RESULT_OK along with the updated mate.
        finish()
    }

    override fun buildView(): Int {
        return R.layout.activity_simple_form
    }
}
