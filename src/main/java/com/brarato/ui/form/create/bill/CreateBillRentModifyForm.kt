/*
 * Builds the form for adding or editing one rent fee line: fee type, start and end dates, amount,
 * and a read-only note for existing lines. A passed record with payType 3 is a deposit refund. Its
 * type and dates are locked, and editing its amount rewrites the note by comparing the amount with
 * preAmount. A null prListBean gives a fresh line with every field editable.
 */
package com.brarato.ui.form.create.bill

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.brarato.form.helper.Form
import com.brarato.form.model.Element
import com.brarato.form.model.EditChangeElement
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.IdentifiableModel
import com.brarato.service.entity.response.RentResponse
import com.brarato.service.manager.UserManager
import com.brarato.ui.form.TimePickerElement
import com.brarato.utils.EmptyUtils

import io.reactivex.functions.Consumer

object CreateBillRentModifyForm {

    /**
     * Other code looks these tags up with getElementByTag, and the type tag is also the key its
     * setValueToServer map is sent under.
     */
    const val ELEMENT_TAG_TYPE = "elementTagType"
    const val ELEMENT_TAG_START = "startTimeElement"
    const val ELEMENT_TAG_END = "endTimeElement"
    const val ELEMENT_TAG_MONEY = "moneyElement"
    const val ELEMENT_TAG_DOC = "docElement"

    fun create(form: Form, prListBean: RentResponse.PrListBean?, isAdd: Boolean) {

        val elements = mutableListOf<Element<*>>()
        elements.add(Header.blank())

        // list[initIndex] below requires billList to be non-empty. With no record, or no matching
        // typeId, the first type is chosen.
        val list = UserManager.billList()
        // Preselect the bill type matching the record, or the first one
        var initIndex = 0
        for ((index, model) in list.withIndex()) {
            if (prListBean?.typeId == model.id) {
                initIndex = index
                break
            }
        }

        elements.add(PickerElement.createInstance<IdentifiableModel>(ELEMENT_TAG_TYPE)
                .setOptions(list)
                .setOptionToString(Convert { model ->
                    model.description
                })
                .setValue(list[initIndex])
                .setTitle("费用类型")
                .setValueToServer(Convert { element ->
                    HashMap<String, Any>(1).apply {
                        // Only the model id is sent. The value!! relies on a type always being
                        // selected, which the preset value ensures.
                        put(element.getTag(), element.value!!.id)
                    }
                })
                .disable(!(prListBean == null || prListBean?.payType != 3)))

        elements.add(TimePickerElement
                .createFormatInstance(ELEMENT_TAG_START, "yyyy-MM-dd")
                .setTimePickerBuilderOptionsListener(object : TimePickerElement.OptionsListener {
                    override fun setOptions(builder: TimePickerBuilder) {
                        builder.setType(booleanArrayOf(true, true, true, false, false, false))
                                .setRangDate(null, null)
                    }
                })
                .setValue(if (EmptyUtils.isEmpty(prListBean?.rentStart)) "选填" else prListBean?.rentStart)
                .setTitle("开始时间")
                .disable(!(prListBean == null || prListBean?.payType != 3)))

        elements.add(TimePickerElement
                .createFormatInstance(ELEMENT_TAG_END, "yyyy-MM-dd")
                .setTimePickerBuilderOptionsListener(object : TimePickerElement.OptionsListener {
                    override fun setOptions(builder: TimePickerBuilder) {
                        builder.setType(booleanArrayOf(true, true, true, false, false, false))
                                .setRangDate(null, null)
                    }
                })
                .setValue(if (EmptyUtils.isEmpty(prListBean?.rentEnd)) "选填" else prListBean?.rentEnd)
                .setTitle("结束时间")
                .disable(!(prListBean == null || prListBean?.payType != 3)))

        // Input is limited to 7 characters, and a zero amount is shown empty so the "必填" hint
        // appears.
        elements.add(EditChangeElement.eFloat(ELEMENT_TAG_MONEY)
                .setHint("必填")
                .setMaxLength(7)
                .setValue(if (prListBean == null) null else if (prListBean?.amount == 0.0) null else prListBean?.amount?.toFloat())
                .valueChange(Consumer<Element<Float?>> { element ->
                    if (prListBean == null) {

                    } else {
                        // Only payType 3 reacts here. Other records and new lines leave the note
                        // unchanged.
                        if (prListBean.payType != 3) {

                        } else {
                            // The cast needs the note element, which is added only when isAdd is
                            // false.
                            val docElement = form.getElementByTag(ELEMENT_TAG_DOC) as TextElement
                            // A cleared amount returns early. With preAmount 2000 and 1500
                            // entered, result is 500 and the note reports 500 as the penalty.
                            // Entering 2000 or more reports the full preAmount as refunded.
                            val result = prListBean.preAmount - (element.value ?: return@Consumer)
                            docElement.setValue(
                                    if (result > 0) "退押金${element.value}元,其中${result}元为违约金" else "退押金${prListBean.preAmount}元"
                            )
                            docElement.reload()
                        }
                    }
                })
                .setTitle("金额(元)"))

        // The note is built only when editing. For payType 3 it applies the same formula to the
        // stored amount, for other records it uses the record's remark, and with no record it is
        // null.
        if (!isAdd) {
            val docElement = TextElement.createInstance(ELEMENT_TAG_DOC)
            var value: String? = null
            if (prListBean == null) {

            } else {
                if (prListBean.payType != 3) {
                    value = prListBean.remark
                } else {
                    val result = prListBean.preAmount - prListBean.amount
                    value = if (result > 0) "退押金${prListBean.amount}元,其中${result}元为违约金" else "退押金${prListBean.preAmount}元"
                }
            }
            elements.add(docElement.setValue(value)
                    .setTitle("注释")
                    .disable(true))
        }

        form.replaceElements(elements)
    }
}
