/*
 * Builds an editable form in the given RecyclerView and fills it from the "tenant" extra on the
 * activity's intent. Then it sends the edited values to the server. Construction calls create
 * once, and create puts divider gaps and tagged text fields into the Form. onSave reads each
 * tagged element's value into a map and sends it for HouseModel.houseId. On completion it shows a
 * message, returns RESULT_OK and closes the activity.
 */
package com.brarato.modules.house.detail.form

import android.app.Activity

import android.support.v7.widget.RecyclerView

import com.brarato.base.net.Net
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.ui.BaseActivity
import com.brarato.utils.EmptyUtils
import com.brarato.base.utils.ext.showMsg
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.modules.house.detail.api.HouseDetailApi
import com.brarato.modules.house.detail.bean.TenantRes
import com.brarato.modules.house.detail.model.HouseModel
import com.brarato.ui.form.DividerElement

import java.util.HashMap

class ResourcesForm(val activity: BaseActivity, recyclerView: RecyclerView) {

    private val form = Form(activity, recyclerView)

    /**
     * The safe cast yields null when the extra is missing or is not a TenantRes, and every field
     * is then given a null starting value.
     */
    private val tenant: TenantRes? =
        activity.intent.getSerializableExtra("tenant") as? TenantRes

    init {
        create()
    }

    private fun create() {
        val elements = arrayListOf<Element<*>>()
        elements.add(DividerElement.gap())
        elements.add(EditElement.eText("wifiName")
            .setHint("请输入")
            .setValue(tenant?.wifiName)
            .setTitle("网络名称")
        )
        elements.add(EditElement.eText("wifiPassword")
            .setHint("请输入")
            .setValue(tenant?.wifiPassword)
            .setTitle("网络密码")
            .setDecoration(false)
        )
        elements.add(DividerElement.gap())
        elements.add(EditElement.eText("shuiNumber")
            .setHint("请输入")
            .setValue(tenant?.shuiNumber)
            .setTitle("水户号")
        )
        elements.add(EditElement.eText("dianNumber")
            .setHint("请输入")
            .setValue(tenant?.dianNumber)
            .setTitle("电户号")
        )
        elements.add(EditElement.eText("meiNumber")
            .setHint("请输入")
            .setValue(tenant?.meiNumber)
            .setTitle("煤户号")
            .setDecoration(false)
        )

        // The whole element list replaces whatever the Form held, so this is the form's only
        // layout.
        form.replaceElements(elements)
    }

    fun onSave() {
        // Nothing is sent while the form reports itself invalid.
        if (form.extIsNotValid()) return

        val content = HashMap<String, Any>()
        form.forEach {
            // Only elements with a non-empty tag become request keys, so the tags given in create
            // are the server field names.
            if (EmptyUtils.isNotEmpty(it.tag)) {
                // A null value is sent as an empty string, so every tagged field is present in the
                // body even when left blank.
                content[it.tag] = it.value ?: ""
            }
        }
        // The request runs asynchronously, and the lambda given to NetCallback ends the screen
        // with RESULT_OK for the activity that started it.
        Net.retrofit.create(HouseDetailApi::class.java)
            .putTenantRes(HouseModel.houseId, content)
            .enqueue(NetCallback {
                showMsg("保存成功")
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            })

    }
}
