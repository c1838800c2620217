/*
 * Shows a tenant's details in a form and sends edits back. When the view is created, it builds a
 * Form over the layout's RecyclerView, loads the tenant by the "flatmateId" argument, then builds
 * the fields and fills them from the response. Saving is not started from this screen's own views:
 * any ContactSave event on the bus calls save(). That validates the form, merges the nested
 * section maps into the top-level map, drops null keys and posts the result to modifyFlatmate.
 */
package com.brarato.modules.contract.ui.fragment.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import android.support.v7.widget.RecyclerView

import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.eightbitlab.rxbus.Bus
import com.brarato.utils.LogUtil
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.api.ContractApi
import com.brarato.modules.contract.service.entity.event.ContactSave
import com.brarato.modules.contract.service.entity.response.TenantInfoResponse
import com.brarato.modules.contract.ui.form.TenantInfoForm
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.utils.image.URLImage
import com.brarato.utils.MapRemoveNullUtil

import io.reactivex.functions.Consumer

import org.litepal.LitePal

class TenantInfoFragment : BaseFragment() {

    /**
     * Null until viewDidCreated runs; both the fill path and the save path use safe calls, so they
     * do nothing while it is null.
     */
    private var form: Form? = null

    companion object {
        fun newInstance(bundle: Bundle?) = TenantInfoFragment().apply {
            arguments = bundle
        }
    }

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_tenant_info, container, false)
    }

    override fun viewDidCreated() {
        // The form is created before the request starts, so the success callback always has a form
        // to build into.
        form = Form(context, view!!.findViewById<RecyclerView>(R.id.recyclerView))
        getTenantInfo()
        Bus.bus.ofType(ContactSave::class.java)
                .subscribe { save() }.registerInBus(this)
    }

    private fun getTenantInfo() {
        // A missing argument falls back to 0, and that id is still sent to the server; save() uses
        // the same fallback.
        val flatmateId = arguments?.getInt("flatmateId") ?: 0
        BaseHttpMethod.getInstance().create(ContractApi::class.java)
                .getTenantInfo(flatmateId)
                .execute(this, CommonSubscribe.newInstance(Consumer<TenantInfoResponse> {
                    getTenantInfoSuccess(it)
                }))
    }

    private fun getTenantInfoSuccess(tenantInfo: TenantInfoResponse) {
        form?.let {
            // Editing is off unless "isAbleEdit" is true; the third flag is true only when
            // certificateCode equals 4.
            TenantInfoForm.createForm(it, arguments?.getBoolean("isAbleEdit") ?: false, tenantInfo.certificateCode == 4)
        }
        // Runs after createForm, so the values go into the fields that were just built.
        setFormValue(tenantInfo)
    }

    private fun setFormValue(tenantInfo: TenantInfoResponse) {
        val map = hashMapOf<String, Any?>()
        map["firstName"] = tenantInfo.firstName
        map["mobilePhone"] = tenantInfo.mobilePhone
        // Picks the stored IdCardTypeData row whose idcardTypeId converts to the same Int, e.g.
        // idNumType 2 matches an id of "2"; with no match the value is null.
        map["idNumType"] = LitePal.findAll(IdCardTypeData::class.java).find {
            tenantInfo.idNumType == it.idcardTypeId.toInt()
        }
        map["idNum"] = tenantInfo.idNum
        if (!tenantInfo.contact.isNullOrEmpty()) {
            // Only the first contact is shown, under the keys ending in 1.
            val contact = tenantInfo.contact?.get(0)!!
            map["contact"] = hashMapOf(
                    "contactMobile1" to contact.contactMobile1,
                    "contactName1" to contact.contactName1,
                    "contactRelationship1" to contact.contactRelationship1
            )
        }
        var images: List<URLImage>? = null
        if (!tenantInfo.certifsImages.isNullOrEmpty()) {
            // Images stay null when the list is null or empty.
            images = tenantInfo.certifsImages?.map { URLImage.image(it.url, "", "") }?.toList()
        }
        // These nested maps group values by form section; save() merges them back into the top
        // level.
        map["moreCertifInfo"] = hashMapOf(
                "certifsImages" to images,
                "birthday" to tenantInfo.birthday,
                "gender" to tenantInfo.gender,
                "country" to tenantInfo.country,
                "occupation" to tenantInfo.occupation,
                "email" to tenantInfo.email,
                "company" to tenantInfo.company
        )
        map["roomMates"] = hashMapOf(
                "checkInType" to tenantInfo.checkInType,
                "fmSignList" to tenantInfo.fmSignList
        )
        map["origin"] = LitePal.findAll(ChannelData::class.java).find { tenantInfo.origin == it.channelId.toInt() }
        form?.setValue(map)
    }

    private fun save() {
        form?.let {
            if (it.extIsNotValid()) return
            val value: HashMap<String, Any?>? = it.getValues(false)
            val id = arguments?.getInt("flatmateId") ?: 0
            // item and value are the same map, so the in-place merge and null removal below change
            // what is sent. Example: {"firstName":a,"roomMates":{"checkInType":1}} becomes
            // {"firstName":a,"checkInType":1}. A section key replaces a top-level key with the
            // same name because putAll overwrites.
            value?.let { item ->
                // flatten the nested section values into the top-level request map
                (item["moreCertifInfo"] as HashMap<String, Any?>?)?.let { map ->
                    item.putAll(map)
                }
                item.remove("moreCertifInfo")

                (item["roomMates"] as HashMap<String, Any?>?)?.let { map ->
                    item.putAll(map)
                }
                item.remove("roomMates")

                // Removes null entries from the map that is posted next.
                MapRemoveNullUtil.removeNullKey(item)
                LogUtil.e("wsl", "value: $item")
                BaseHttpMethod.getInstance().create(ContractApi::class.java)
                        .modifyFlatmate(id, value)
                        .execute(this, CommonSubscribe.newInstance(Consumer<EmptyResponse> {
                            "修改成功".showMsg()
                        }))
            }
        }
    }
}
