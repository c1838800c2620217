/*
 * Builds the create-or-edit form for a lock authorization. create puts a blank header and then six
 * elements into one list, in a fixed order, and hands that list to the form in one replaceElements
 * call. The open-type picker controls the rest of the form: the flag switch and both date pickers
 * hide or show from its selected value, which they look up by tag. The start and end pickers read
 * each other through the form and clear a newly chosen value that breaks their order. In edit mode
 * the values come from lockData, and the picker and phone field are locked.
 */
package com.brarato.ui.form.create

import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DateAndTimePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.SwitchElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.service.entity.response.LockAuthType
import com.brarato.utils.ToastUtils
import io.reactivex.functions.Consumer
import java.util.ArrayList
import java.util.Date

class CreateAuthorizeForm {
    /**
     * 定义常量Tag
     */
    class ElementTagConstants {
        /**
         * These tags let elements find each other through getElementByTag, and extValueToServer
         * uses them as the upload key for the picker and the switch.
         */
        companion object {
            /**
             * 手机号
             */
            const val ELEMENT_MOBILE_PHONE = "phone"

            /**
             * 姓名
             */
            const val ELEMENT_NAME = "name"

            /**
             * 结束日期
             */
            const val ELEMENT_END = "endStr"

            /**
             * 开始日期
             */
            const val ELEMENT_START = "startStr"

            /**
             * 开门方式
             */
            const val ELEMENT_OPEN_TYPE = "openType"

            /**
             * 允许授权flag
             */
            const val ELEMENT_AUTH_FLAG = "enabledAuthFlag"
        }
    }

    companion object {
        fun create(form: Form, authTypes: List<LockAuthType>, isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?) {
            val children = ArrayList<Element<*>>()
            // createHeader appends Header.blank to children before it returns the picker, so the
            // list ends up as blank header, picker, flag, start, end, phone, name.
            children.add(createHeader(authTypes, children, isEdit, lockData))
            children.add(createAuthEnableFlag(isEdit, lockData))
            children.add(createStartDate(form, isEdit, lockData))
            children.add(createEndDate(form, isEdit, lockData))
            children.add(createPhone(isEdit, lockData))
            children.add(createName(isEdit, lockData))
            form.replaceElements(children)
        }

        /**
         * 开门方式
         */
        private fun createHeader(authTypes: List<LockAuthType>, children: MutableList<Element<*>>, isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {

            children.add(Header.blank())


            // This is only evaluated when edit mode reaches setValue. It gives the first type
            // whose id equals lockData.openType, or null when lockData is null, the form is not in
            // edit mode or no id matches.
            val currentLockAuthType by lazy<LockAuthType?> {
                if (lockData == null || !isEdit) return@lazy null
                return@lazy authTypes.asSequence().filter { it.id == lockData.openType }.elementAtOrNull(0)
            }

            return PickerElement.createInstance<LockAuthType>(ElementTagConstants.ELEMENT_OPEN_TYPE)
                //数据源 *
                .setOptions(authTypes)
                //选项处理 *
                .setOptionToString(Convert<LockAuthType, String> { it.run { "$name${desc?.let { s -> "($s)" } ?: ""}" } })
                //值处理
                .setDisplayValue(Convert<LockAuthType, String> { it.name })
                //上传 *
                .extValueToServer(
                    Convert<Element<LockAuthType>, String> { it.tag },
                    Convert<Element<LockAuthType>, Any?> { it.value?.id }
                ).addRule(Rule.required("请选择开门方式"))
                .setTitle("开门方式")
                .disable(isEdit)
                .setValue(if (isEdit) currentLockAuthType else authTypes[0])
        }

        /**
         * 允许授权
         */
        private fun createAuthEnableFlag(isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {
            return SwitchElement.newInstance(ElementTagConstants.ELEMENT_AUTH_FLAG)
                .setTitle("允许为其他人授权")
                .setValue(false)
                .extValueToServer(
                    Convert<Element<Boolean>, String> { it.tag },
                    Convert<Element<Boolean>, Any?> { if (it.value == true) 1 else 2 }
                ).hidden(Condition {
                    // The switch stays hidden unless the selected type has authFlag 1, and the
                    // open-type tag is passed with the condition.
                    val lockAuthType = (it.getElementByTag(ElementTagConstants.ELEMENT_OPEN_TYPE) as PickerElement<*>?)?.value as LockAuthType?
                    lockAuthType == null || lockAuthType!!.authFlag != 1
                }, ElementTagConstants.ELEMENT_OPEN_TYPE)
                .setValue(isEdit && lockData != null && lockData.enabledAuthFlag == 1)
        }


        /**
         * 开始日期
         */
        private fun createStartDate(form: Form, isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {
            return DateAndTimePickerElement.newInstance(ElementTagConstants.ELEMENT_START)
                .hidden(Condition {
                    // The start picker is shown only when the selected type has startTime 1.
                    val lockAuthType = (it.getElementByTag(ElementTagConstants.ELEMENT_OPEN_TYPE) as PickerElement<*>?)?.value as LockAuthType?
                    lockAuthType == null || lockAuthType.startTime != 1
                }, ElementTagConstants.ELEMENT_OPEN_TYPE)
                .setNoValueDisplayText("必选")
                .valueChange(Consumer<Element<Date>> {
                    // The check is skipped when the end picker is missing, hidden or empty.
                    // Otherwise a start later than the end is cleared: a 10:00 start against a
                    // 09:00 end is cleared, while an equal time passes because after is strict.
                    val e = form.getElementByTag(ElementTagConstants.ELEMENT_END) as DateAndTimePickerElement?
                    if (e == null || e.isHidden || e.value == null) return@Consumer
                    it.value?.run {
                        if (after(e.value)) {
                            ToastUtils.showShort(form.context, "开始时间要小于结束时间")
                            it.setValue(null)
                        }
                    }
                })
                .setTitle("开始时间")
                .addRule(Rule.required("请填写开始时间"))
                .setValue(if (isEdit && lockData != null) Date(lockData.start) else null)
        }

        private fun createEndDate(form: Form, isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {
            return DateAndTimePickerElement.newInstance(ElementTagConstants.ELEMENT_END)
                .hidden(
                    Condition {
                        // This looks up the picker through the captured form rather than the
                        // condition's argument, and the end picker is shown only when endTime is
                        // 1.
                        val lockAuthType = (form.getElementByTag(ElementTagConstants.ELEMENT_OPEN_TYPE) as PickerElement<*>?)?.value as LockAuthType?
                        lockAuthType == null || lockAuthType.endTime != 1
                    },
                    ElementTagConstants.ELEMENT_OPEN_TYPE
                )
                .setNoValueDisplayText("必选")
                .valueChange(Consumer<Element<Date>> {
                    // This mirrors the start check: an end earlier than a visible, set start is
                    // cleared with a toast, and equal times are kept.
                    val e = form.getElementByTag(ElementTagConstants.ELEMENT_START) as DateAndTimePickerElement?
                    if (e == null || e.isHidden || e.value == null) return@Consumer
                    it.value?.run {
                        if (before(e.value)) {
                            ToastUtils.showShort(form.context, "结束时间要大于开始时间")
                            it.setValue(null)
                        }
                    }
                })
                .setTitle("结束时间")
                .addRule(Rule.required("请填写结束时间"))
                .setValue(if (isEdit && lockData != null) Date(lockData.end) else null)
        }

        private fun createPhone(isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {
            return EditElement.ePhone(ElementTagConstants.ELEMENT_MOBILE_PHONE)
                .setHint("必填")
                .setTitle("手机号")
                .addRule(Rule.required("请填写手机号码"))
                .disable(isEdit)
                .setValue(if (isEdit && lockData != null) lockData.phone else null)
        }

        private fun createName(isEdit: Boolean, lockData: DeviceLockAuthResponse.DataBean?): Element<*> {
            // The name field is not disabled, so it stays editable in edit mode.
            return EditElement.eText(ElementTagConstants.ELEMENT_NAME)
                .setHint("必填")
                .setTitle("姓名")
                .addRule(Rule.required("请填写姓名"))
                .setValue(if (isEdit && lockData != null) lockData.name else null)
        }
    }
}
