/*
 * Builds the credential section of a form: a blank header, an ID type picker, an ID number field,
 * a birthday date picker, an image attachment selector and a warning header. It then swaps them
 * into the given form in one call. Each field starts from the supplied CredentialValue, and the
 * three flags switch required rules, hints and visibility. The ID type options come from the local
 * LitePal table. The warning header reads the picker back from the form whenever its hidden
 * condition is checked, so it relies on the elements having been placed by replaceElements.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.app.Constant
import com.brarato.form.helper.Form
import com.brarato.form.model.DatePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.ui.fragment.model.CredentialValue
import com.brarato.service.entity.litepal.IdCardTypeData
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.ImageSelectorElement
import org.litepal.LitePal

class CreateCredentialForm {
    companion object {
        /**创建证件信息表单
         *
         * @param form 表单
         * @param isNeedIdCardInfo 证件类型、证件号是否必填
         * @param isOwner 签约主体，为 true 时隐藏出生年月
         * @param isImgRequired 附件是否必填
         * @param credentialValue [CredentialValue]数据
         */
        fun create(
            form: Form,
            isNeedIdCardInfo: Boolean,
            isOwner: Boolean,
            isImgRequired: Boolean,
            credentialValue: CredentialValue?
        ) {
            val list = mutableListOf<Element<*>>()
            // A null credentialValue falls back to a default-constructed CredentialValue, so every
            // setValue below reads from a non-null object.
            val value = credentialValue ?: CredentialValue()

            list.add(Header.blank())

            //证件类型
            val idCardTypeDataList = LitePal.findAll(IdCardTypeData::class.java)
            // The fallback selection is the first stored type whose id is "1". It is null when the
            // table has no such row, and it is used only when the incoming value carries no type.
            val defValue = idCardTypeDataList.asSequence().filter {
                it.idcardTypeId == "1"
            }.elementAtOrNull(0)


            list.add(
                PickerElement.createInstance<IdCardTypeData>("idNumType")
                    .setOptions(idCardTypeDataList)
                    .setOptionToString { it.name }
                    .setTitle("证件类型")
                    .setValue(value.idcardTypeData ?: defValue)
                    .addRule(
                        if (isNeedIdCardInfo)
                            Rule.required("请选择证件类型")
                        else Rule.nullRule()
                    )
                    .setNoValueDisplayText("请选择")
            )
            //证件号
            list.add(
                EditElement.eText("idNum")
                    .setHint(if (isNeedIdCardInfo) "必填" else "选填")
                    .setValue(value.idNum)
                    .addRule(
                        if (isNeedIdCardInfo)
                            Rule.required("请填写证件号")
                        else Rule.nullRule()
                    )
                    .setTitle("证件号")

            )

            //出生年月
            list.add(
                DatePickerElement.createInstance("birthday")
                    .setTitle("出生年月")
                    .setNoValueDisplayText("选填")
                    .setValue(value.birthday)
                    .hidden(isOwner)
            )

            //附件
            list.add(
                ImageSelectorElement.createElement("certifsImages", Constant.EVENTBUS_HOUSE_CERTIFS_IMAGES)
                    .setTitle("附件")
                    .addRule(
                        if (isImgRequired)
                            Rule.required("请选择证件照") else Rule.nullRule()
                    )
                    .setValue(value.certifsImages)
            )

            //提示文字
            var warningText = "*使用身份证以外的证件线上签约将无法律效力"
            // The safe calls make a missing preference or comm section compare as not equal to 1,
            // so the shorter warning text is kept in that case.
            val isOpenRealName = UserManager.getInstance().preference?.comm?.realName == 1
            if (isOpenRealName) {
                warningText = "*使用身份证以外的证件线上签约将无法实名认证并无法律效力"
            }
            list.add(
                Header.common(warningText)
                    .setColor(R.color.themeColor)
                    .setTextSize(12)
                    .setTitle(warningText)
                    //签约主体或证件类型为身份证时隐藏提示
                    .hidden(Condition {
                        // The picker is looked up by tag when the condition is checked, so it sees
                        // the user's current choice rather than the value set above. A missing
                        // element yields null and falls through to the elvis branch.
                        val idNumType = (form.getElementByTag("idNumType") as PickerElement<IdCardTypeData?>?)?.value
                        idNumType?.run {
                            // Returns true (hide) for the contracting party or for type "1". When
                            // no type is picked, the elvis gives isOwner, so the warning is shown
                            // only for parties other than the owner.
                            val enableIdCard = if (isOwner) true else idcardTypeId == "1"
                            enableIdCard
                        } ?: isOwner
                    }, "idNumType")
            )

            // The form's elements are replaced by the whole list in one step, only after every
            // element has been built.
            form.replaceElements(list)
        }
    }
}
