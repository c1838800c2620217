/*
 * Whether the houseDevelop extra is present decides between creating and editing, and that choice
 * also sets the button text, the title, the request and the success message. In edit mode the form
 * is filled from the lead, with the house model and state looked up in the local LitePal tables.
 * On confirm the valid form values go either to create or to edit with the lead's id. A successful
 * reply shows a toast, sends HouseDevelopStatusChangeEvent so the detail screen reloads, and
 * closes.
 */
package com.brarato.modules.customer.ui.activity

import android.widget.Toast

import com.eightbitlab.rxbus.Bus
import com.trello.rxlifecycle2.android.lifecycle.kotlin.bindToLifecycle
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.app.ext.extIsNotValid
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.modules.customer.service.api.HouseDevelopApi
import com.brarato.modules.customer.service.event.HouseDevelopStatusChangeEvent
import com.brarato.modules.customer.ui.form.constant.HouseDevelopConstant
import com.brarato.modules.customer.ui.form.create.CreateHouseDevelopForm
import com.brarato.service.entity.litepal.HouseModelData
import com.brarato.service.entity.litepal.HouseStateData
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.HouseDevelopInfo
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.base.BaseFormActivity

import io.reactivex.functions.Consumer

import org.litepal.LitePal

/**
 * Creates a house-source lead, or edits the one given as the "houseDevelop" extra
 * (HouseDevelopApi.create / edit); a change is announced with HouseDevelopStatusChangeEvent.
 */
class HouseDevelopEditActivity : BaseFormActivity() {

    private var houseDevelop: HouseDevelopInfo? = null

    override fun viewDidCreated() {
        super.viewDidCreated()
        // Null means a new lead; if the extra is present it must be a HouseDevelopInfo, or the
        // cast throws.
        houseDevelop = intent.getSerializableExtra("houseDevelop") as HouseDevelopInfo?
        nextButton.text = if (houseDevelop == null) "创建房源" else "完成"
        initTitleBar()
        CreateHouseDevelopForm.create(form)
        houseDevelop?.let { fillForm(it) }
    }

    private fun fillForm(info: HouseDevelopInfo) {
        val map = HashMap<String, Any?>()
        map[HouseDevelopConstant.ELEMENT_FULLNAME] = info.name
        map[HouseDevelopConstant.ELEMENT_MOBILE_PHONE] = info.phone
        map[HouseDevelopConstant.ELEMENT_RESOURCE_TYPE] = info.sourceType
        // Channel and status are combined into one DoubleValue because both are edited by the
        // single channel element.
        map[HouseDevelopConstant.ELEMENT_CHANNEL] = DoubleValue.fromLR(info.channel, info.status)
        map[HouseDevelopConstant.ELEMENT_PRIORITY] = info.priority
        map[HouseDevelopConstant.ELEMENT_AREA] = info.area
        map[HouseDevelopConstant.ELEMENT_YEARS] = info.years
        map[HouseDevelopConstant.ELEMENT_ADDRESS] = info.address
        // The element takes the stored HouseModelData row, not the id. Ids are compared as
        // strings, so houseModel 3 matches a row whose houseModelId is "3". With no match the key
        // is left out and the element stays empty.
        LitePal.findAll(HouseModelData::class.java).firstOrNull { it.houseModelId == info.houseModel.toString() }
                ?.let { map[HouseDevelopConstant.ELEMENT_HOUSE_MODEL] = it }
        // House state is looked up the same way; a state with no matching local row stays empty.
        LitePal.findAll(HouseStateData::class.java).firstOrNull { it.houseStateId == info.houseState.toString() }
                ?.let { map[HouseDevelopConstant.ELEMENT_HOUSE_STATE] = it }
        form.setValue(map)
    }

    private fun initTitleBar() {
        titleBar.setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener { onBackPressed() }
                .defaultGrayStyle(this, "", if (houseDevelop == null) "录入房源" else "编辑", "", null)
    }

    override fun clickOnSure() {
        // Nothing is sent while any field fails validation.
        if (form.extIsNotValid()) return
        form.getValue(false).bindToLifecycle(this).subscribe { map ->
            val api = BaseHttpMethod.getInstance().create(HouseDevelopApi::class.java)
            // Copied to a local val so the null check below smart-casts; the property is a var and
            // cannot be smart-cast.
            val info = houseDevelop
            val request = if (info == null) api.create(map) else api.edit(info.id, map)
            request.excute(this, CommonSubscribe.newInstance(this, Consumer<EmptyResponse> { saveSucceed() }))
        }
    }

    private fun saveSucceed() {
        Toast.makeText(this, if (houseDevelop == null) "录入房源成功" else "修改成功", Toast.LENGTH_SHORT).show()
        // The detail screen observes this event and reloads the lead, so it shows the edit once
        // this screen closes.
        Bus.send(HouseDevelopStatusChangeEvent())
        finish()
    }
}
