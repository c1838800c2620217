/*
 * Builds a form over the ContractInfo taken from the activity intent, letting the user edit
 * signer, signing date and contract type. Each element's change callback writes straight back into
 * that same ContractInfo object, and onSave returns it as the activity result. The form is built
 * as soon as the class is constructed, so the intent must already hold a "ContractInfo" extra, or
 * the non-null cast throws.
 */
package com.brarato.modules.contract.new_contract.form

import android.app.Activity
import android.content.Intent

import android.support.v7.widget.RecyclerView

import com.brarato.base.ui.BaseActivity
import com.brarato.base.utils.ext.showMsg
import com.brarato.service.manager.UserManager
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.Element
import com.brarato.form.model.PickerElement
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.usercenter.service.entity.response.Employee
import com.brarato.ui.form.DividerElement

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SignInfoForm(val activity: BaseActivity, val recyclerView: RecyclerView) {
    private val form = Form(activity, recyclerView)
    private val info = activity.intent.getSerializableExtra("ContractInfo") as ContractInfo
    private val isRenew = ContractAction.type == 2

    init {
        create()
    }

    private fun create() {
        val list = ArrayList<Element<*>>()
        list.add(DividerElement.gap())
        val emps = UserManager.getInstance().employees
        // Null when no employee matches sginUserId, so the picker then starts with no selection.
        val emp = emps.firstOrNull { it.employeeId == info.sginUserId }
        val signUserElement =
            PickerElement.createInstance<Employee>("sginUserId").setOptions(emps).setOptionToString { it.userName }
                .valueChange {
                    // Clearing the selection stores 0 rather than null.
                    info.sginUserId = it.value?.employeeId ?: 0
                }.setValue(emp).setTitle("签约人")
        list.add(signUserElement)

        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Falls back to today when actSginTime is null, but this default reaches info only once
        // the user changes the date; a string not in yyyy-MM-dd makes parse throw ParseException.
        val date: Date? = info.actSginTime?.let { format.parse(it) } ?: Date()
        val dateElement =
            DatePickerElement.createInstance("date").setValue(date).valueChange {
                info.actSginTime = format.format(it.value)
            }.setTitle("签约时间")
        list.add(dateElement)

        val types = listOf(1, 5, 10, 15)
        val typeElement = PickerElement.createInstance<Int>("type").setOptions(types).setOptionToString {
            when (it) {
                1 -> "新签"
                5 -> "续租"
                10 -> "转租"
                15 -> "换房"
                else -> "请选择"
            }
        }.setValue(if (!isRenew) info.tagId else 5).valueChange {
            // A cleared selection falls back to 1.
            info.tagId = it.value ?: 1
        }.setTitle("合同类型").disable(isRenew).setDecoration(false)
        list.add(typeElement)
        form.replaceElements(list)
    }

    /**
     * Hands the edited ContractInfo back to the caller and closes the screen.
     */
    fun onSave() {
        val intent = Intent().apply {
            putExtra("ContractInfo", info)
        }
        activity.setResult(Activity.RESULT_OK, intent)
        "保存成功".showMsg()
        activity.finish()
    }
}
