package com.brarato.modules.usercenter.ui.form.create

import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.JobData
import com.brarato.service.entity.response.UserInfoZipResponse
import com.brarato.ui.form.SingImagePickerElement
import org.litepal.LitePal

/**
 * 我的帐号: the signed-in user's own fields, sent to users/curr-user by MineAccountPresenter.
 */
class CreateUserInfoForm {

    companion object {
        /**
         * Replaces every element of the form. The user's fields are editable; the phone number and
         * the company's certification state are shown read-only and not sent.
         */
        fun create(form: Form, userInfoZipResponse: UserInfoZipResponse) {
            val user = userInfoZipResponse.userInfoResponse
            val company = userInfoZipResponse.companyInfoResponse
            val elements = mutableListOf<Element<*>>()

            elements.add(Header.blank())
            // Starts empty: only a newly picked image is uploaded by the presenter, which then
            // sends its file name as "photo".
            elements.add(SingImagePickerElement.createElement("photo").setTitle("头像"))

            elements.add(Header.common("基本信息"))
            elements.add(EditElement.eText("userName").setHint("选填").setTitle("昵称").setValue(user?.userName))
            elements.add(EditElement.eText("firstName").setHint("必填").setTitle("真实姓名")
                    .setValue(user?.firstName)
                    .addRule(Rule.required("请填写真实姓名")))
            // 0 保密, 1 男, 2 女
            elements.add(PickerElement.createInstance<Int>("gender")
                    .setOptions(listOf(0, 1, 2))
                    .setOptionToString(Convert {
                        when (it) {
                            1 -> "男"
                            2 -> "女"
                            else -> "保密"
                        }
                    })
                    .setValue(user?.gender ?: 0)
                    .setTitle("性别"))
            elements.add(TextElement.disable("手机号", user?.mobilePhone))

            // The industry is matched by jobId as text; with no match the picker starts empty.
            val jobList = LitePal.findAll(JobData::class.java)
            val jobValues = LitePal.where("jobId = ?", (user?.occupation ?: 0).toString()).find(JobData::class.java)
            elements.add(PickerElement.createInstance<JobData>("occupation")
                    .setOptions(jobList)
                    .setOptionToString(Convert { it.name })
                    .setNoValueDisplayText("请选择")
                    .extValueToServer(Convert { it.tag }, Convert { it.value?.jobId })
                    .setValue(if (jobValues.isEmpty()) null else jobValues[0])
                    .setTitle("所处行业"))

            elements.add(Header.common("公司信息"))
            // authStatus 2 means certified
            elements.add(TextElement.disable("公司认证", if (company?.authStatus == 2) "已认证" else "未认证"))

            elements.add(Header.blank())
            elements.add(TextAreaElement.createInstance("description")
                    .setHint("个人签名（选填）")
                    .setValue(user?.description))

            form.replaceElements(elements)
        }
    }
}
