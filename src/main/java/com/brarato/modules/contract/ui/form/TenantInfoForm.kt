/*
 * Builds the tenant-information section of a contract form as an ordered list of rows with gaps
 * between them, and then hands that list to the form in one call. The two pickers read their
 * options from the local LitePal database on every call and sort them by id. The three "more" rows
 * each open a detail activity for a result. They pass the edit flag and the row's current map, and
 * keep the map that comes back. isAbleEdit disables every input row except the extra-certificate
 * row, which only passes the flag to its activity. alertFlag reaches only the ID-number row.
 */
package com.brarato.modules.contract.ui.form

import android.app.Activity
import com.brarato.ext.startForResult
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.MoreElement
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.element.IdNumElement
import com.brarato.modules.contract.ui.activity.detail.ContactActivity
import com.brarato.modules.contract.ui.activity.detail.MoreCertifsActivity
import com.brarato.modules.contract.ui.activity.detail.RoomMatesActivity
import com.brarato.service.entity.litepal.ChannelData
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.ui.form.DividerElement
import org.jetbrains.anko.internals.AnkoInternals
import org.litepal.LitePal

class TenantInfoForm {
    companion object {
        /**
         * isAbleEdit defaults to true, but alertFlag has no default, so callers must always supply
         * it.
         */
        fun createForm(form: Form, isAbleEdit: Boolean = true, alertFlag: Boolean) {
            val elements: MutableList<Element<*>> = mutableListOf()

            //间隔
            elements += DividerElement.gap()

            //姓名
            elements += EditElement.eText("firstName")
                    .setHint("必填")
                    .setTitle("承租人姓名")
                    .addRule(Rule.required("请填写承租人姓名"))
                    .disable(!isAbleEdit)

            //手机号
            elements += EditElement.ePhone("mobilePhone")
                    .setHint("必填")
                    .setTitle("手机号")
                    .addRule(Rule.required("请填写手机号"))
                    .disable(!isAbleEdit)

            // Sorting by idcardTypeId keeps the picker order fixed whatever order the database
            // returns rows in; empty or single-item lists are left as they are.
            val idCardTypeList = LitePal.findAll(IdCardTypeData::class.java)
            if (idCardTypeList.size > 1) {
                idCardTypeList.sortBy {
                    it.idcardTypeId
                }
            }

            elements += PickerElement.createInstance<IdCardTypeData>("idNumType")
                    .setOptions(idCardTypeList)
                    .setOptionToString { it.name }
                    .setValueToServer {
                        // Only the selected type's id goes to the server, under the row's tag;
                        // with nothing picked the value is null.
                        hashMapOf<String, Any?>(it.tag to it.value?.idcardTypeId)
                    }
                    .setTitle("证件类型")
                    .disable(!isAbleEdit)

            elements += IdNumElement("idNum")
                    .setHint("请输入")
                    .showAlert(alertFlag)
                    .setTitle("证件号码")
                    .disable(!isAbleEdit)

            elements += MoreElement<HashMap<String, Any>>("moreCertifInfo")
                    .action {
                        // The current value goes along with the intent, and it may be null on
                        // first open.
                        startForResult(AnkoInternals.createIntent(form.context, MoreCertifsActivity::class.java, arrayOf("isAbleEdit" to isAbleEdit, "value" to it.value))) { resultCode, intent ->
                            if (resultCode == Activity.RESULT_OK && intent != null) {
                                // The map is replaced only on RESULT_OK with a non-null intent, so
                                // a cancel keeps the old value; a missing extra sets it to null.
                                it.value = intent.getSerializableExtra("value") as HashMap<String, Any>?
                            }
                        }
                    }
                    .setHint("证件照片")
                    .setDisplayValue {
                        ""
                    }
                    .setTitle("更多证件信息")

            // Gap between the identity rows and the contact/roommate rows.
            elements += DividerElement.gap()

            elements += MoreElement<HashMap<String, Any>>("contact")
                    .action {
                        startForResult(AnkoInternals.createIntent(form.context, ContactActivity::class.java, arrayOf("isAbleEdit" to isAbleEdit, "value" to it.value))) { resultCode, intent ->
                            if (resultCode == Activity.RESULT_OK && intent != null) {
                                it.value = intent.getSerializableExtra("value") as HashMap<String, Any>?
                            }
                        }
                    }
                    .setDisplayValue {
                        // This shows only the first contact as name-mobile, for example "A-1"; a
                        // missing key prints as "null".
                        if (it != null)
                            "${it["contactName1"]}-${it["contactMobile1"]}"
                        else ""
                    }
                    .setValueToServer {
                        // The single contact map is wrapped in a list for the server, so a null
                        // value is sent as a list holding null.
                        hashMapOf<String, Any?>(it.tag to listOf(it.value))
                    }
                    .setTitle("紧急联系人")
                    .disable(!isAbleEdit)

            elements += MoreElement<HashMap<String, Any>>("roomMates")
                    .action { e ->
                        startForResult(AnkoInternals.createIntent(form.context, RoomMatesActivity::class.java, arrayOf("isAbleEdit" to isAbleEdit, "value" to e.value))) { resultCode, intent ->
                            if (resultCode == Activity.RESULT_OK && intent != null) {
                                e.value = null
                                e.value = intent.getSerializableExtra("value") as HashMap<String, Any>?
                            }
                        }
                    }
                    .setDisplayValue {
                        // The count depends on checkInType and fmSignList.
                        when {
                            it == null -> ""
                            it["fmSignList"] != null -> {
                                val list = it["fmSignList"] as List<*>
                                // When checkInType is 1, the tenant is counted along with the
                                // list, so two entries show "3人"; otherwise two show "2人" and an
                                // empty list shows nothing.
                                if (it["checkInType"] == 1) "${list.size + 1}人" else {
                                    if (list.isEmpty()) "" else "${list.size}人"
                                }
                            }
                            else -> if (it["checkInType"] == 1) "1人" else ""
                        }
                    }
                    .setTitle("同住人")
                    .disable(!isAbleEdit)

            // Gap before the source picker.
            elements += DividerElement.gap()

            val sourceList = LitePal.findAll(ChannelData::class.java)
            if(sourceList.size>1){
                // Ids are compared as numbers, so "10" sorts after "9"; an id that is not a number
                // throws NumberFormatException.
                sourceList.sortBy { it.channelId.toInt() }
            }

            elements += PickerElement.createInstance<ChannelData>("origin")
                    .setOptions(sourceList)
                    .setOptionToString { it.name }
                    .setValueToServer {
                        // Only the channel id is sent; with nothing picked the value is null.
                        hashMapOf<String, Any?>(it.tag to it.value?.channelId)
                    }
                    .setTitle("租客来源")
                    .setDecoration(false)
                    .disable(!isAbleEdit)




            elements += DividerElement.bottom()

            // This replaces all of the form's current elements at once, so it must run after every
            // row has been added.
            form.replaceElements(elements)
        }
    }
}
