/*
 * Opens a customer-editing form that is pre-filled from the CustomerInfo passed in the intent and
 * sends the edited values to CustomerApi.edit. viewDidCreated builds the fields with
 * CreateCustomForm before fillForm writes values into them, so that order has to stay. fillForm
 * converts raw customer fields into the value types the form expects: a stored FlatmateTypeData
 * record, a DoubleValue pair, a Date, and arrays. When the server accepts the edit, a toast is
 * shown and the activity closes.
 */
package com.brarato.modules.customer.ui.activity

import android.widget.Toast

import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.customer.service.api.CustomerApi
import com.brarato.modules.customer.ui.form.create.CreateCustomForm
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.service.entity.litepal.FlatmateTypeData
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseFormActivity
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils

import java.util.HashMap

import org.litepal.LitePal

class EditCustomerActivity : BaseFormActivity() {


    private var customer: CustomerInfo? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        nextButton.text = "完成"
        initTitleBar()
        CreateCustomForm.create(form)
        // The extra may be absent; customer then stays null, and the form is left empty.
        customer = intent.getSerializableExtra("customer") as CustomerInfo?
        customer?.let { fillForm(it) }

    }

    /**
     * Map keys have to match the field names defined by CreateCustomForm, because form.setValue
     * assigns values by key.
     */
    private fun fillForm(customer: CustomerInfo) {
        val map = HashMap<String, Any?>()
        map["fullName"] = customer.fullName
        map["mobilePhone"] = customer.mobilePhone

        val flatmateType = customer.flatmateType
        // The form holds a FlatmateTypeData object rather than the raw id, so the id is matched
        // against typeId in the LitePal table; if no row matches, the field is left unset.
        if (EmptyUtils.isNotEmpty(flatmateType)) {
            val list = LitePal.findAll(FlatmateTypeData::class.java)
            list.firstOrNull { it.typeId == flatmateType }?.let { map["flatmateType"] = it }
        }

        map["recourceType"] = customer.recourceType

        val channel = customer.channel
        val status = customer.status
        // Both parts go into one DoubleValue field, so the field is filled only when channel and
        // status are both non-empty.
        if (EmptyUtils.isNotEmpty(channel) && EmptyUtils.isNotEmpty(status)) {
            map["channel"] = DoubleValue.fromLR(channel, status)
        }
        map["demandStartPrice"] = customer.demandStartPrice
        map["demandEndPrice"] = customer.demandEndPrice
        map["demandDistrict"] = customer.demandDistrict
        map["demandMonth"] = customer.demandMonth
        val rentStart = customer.rentStart
        if (EmptyUtils.isNotEmpty(rentStart)){
            // The stored string is parsed with the "yyyy-MM-dd" pattern into a Date for the date
            // field.
            map["rentStart"]= DateConvertUtils.stringToDate(rentStart!!,"yyyy-MM-dd")
        }

        customer.demandHouseTypeList?.let {
            // Empty lists are skipped, which leaves those fields unset instead of setting them to
            // empty arrays.
            if (it.isNotEmpty())
            map["demandHouseTypeList"] = it.toTypedArray()
        }
        customer.demandPointList?.let {
            if (it.isNotEmpty())
            map["demandPointList"] = it.toTypedArray()
        }

        form.setValue(map)
    }

    private fun initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", "编辑", "", null)
    }

    override fun clickOnSure() {
        // Stops before any request when the form fails validation.
        if (form.extIsNotValid()) return
        form.getValue(false).bindToLifecycle(this).subscribe {

            form.getValue(false).bindToLifecycle(this).subscribe {

                BaseHttpMethod.getInstance()
                        .create(CustomerApi::class.java)
                        .edit((customer?.id ?: 0).toLong(), it)
                        .excute(this, CommonSubscribe.newInstance(this) { editCustomerSucceed() })
            }
        }
    }

    /**
     * Runs only from the success callback of the edit request: it shows a confirmation toast, then
     * closes the screen.
     */
    internal fun editCustomerSucceed() {
        val toast = Toast.makeText(this, "修改成功", Toast.LENGTH_SHORT)
        toast.show()
        finish()
    }

}
