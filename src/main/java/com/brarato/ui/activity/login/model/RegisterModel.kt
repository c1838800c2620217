/*
 * Builds the apartment-operator registration form and sends the values it collects to the approval
 * endpoint. createForm fills a Form with a notice that has a red phrase, then the apartment fields
 * and the contact fields, and replaces whatever the form held before. insertCityElement then adds
 * a city picker at position 2, so it should run after createForm, because a later createForm would
 * drop the picker. Both pickers turn the selected object into a map from their tag to its id for
 * the server. submit adds the phone number to the collected map and calls back through the
 * subscriber that receives the response.
 */
package com.brarato.ui.activity.login.model

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.rule.Rule
import com.brarato.modules.usercenter.service.api.LoginService
import com.brarato.modules.usercenter.service.entity.response.CommitAptInfoResponse
import com.brarato.service.entity.bean.SetUpCityBean
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.TipElement
import com.brarato.ui.form.TitleElement
import io.reactivex.Observer
import io.reactivex.functions.Consumer

/**
 * context and provider are used only in submit: one builds the response subscriber and the other
 * ties the request to a lifecycle through RxLifecycle.
 */
class RegisterModel(private val context: Context, private val provider: LifecycleProvider<*>) {

    fun createForm(form: Form) {
        val elements = mutableListOf<Element<*>>()
        val ts = "栖云家公寓管理系统目前仅对 公寓运营商(二房东) 开放，请准确填写以下资料以供审核。"
        val spannableString = SpannableString(ts)
        // Indices 13 to 24 run from the space before the bracketed operator phrase through its
        // closing bracket, so only that phrase turns red. Editing the text means recounting these
        // offsets.
        spannableString.setSpan(ForegroundColorSpan(Color.RED), 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        elements.add(TipElement(spannableString).setDecoration(false))

        elements.add(TitleElement("公寓信息").setDecoration(false))
        // The tag "bizType" becomes the key in the submitted map through aptType's server
        // converter.
        elements.add(aptType("bizType"))
        elements.add(EditElement.eText("flatName")
            .setHint("请填写")
            .setTitle("公寓品牌名称")
            .addRule(Rule.required("请输入公寓品牌名称")))
        elements.add(EditElement.eInteger("houseNum")
            .setHint("请填写")
            .setTitle("房源数量")
            .setDecoration(false)
            .addRule(Rule.required("请输入房源数量")))

        elements.add(Header.blank().setDecoration(false))
        elements.add(TitleElement("联系人").setDecoration(false))
        elements.add(EditElement.eText("linkManName")
            .setHint("请填写")
            .setTitle("联系人姓名")
            .addRule(Rule.required("请输入联系人姓名")))
        // The referrer phone has no required rule, so it may be left empty.
        elements.add(EditElement.ePhone("userNO")
            .setHint("选填")
            .setTitle("推荐人手机号")
            .setDecoration(false))

        // replaceElements discards the previous list, including a city picker inserted earlier.
        form.replaceElements(elements)
    }

    /**
     * Picker over three biz types, shown by typeName and sent as tag to typeId. It defaults to the
     * first option, HOUSE, and a null value sends a null id under the tag.
     */
    private fun aptType(tag: String): Element<*> {
        val options = listOf(HouseBizTypeEnum.HOUSE, HouseBizTypeEnum.ROOM, HouseBizTypeEnum.BUILDING)
        return PickerElement.createInstance<HouseBizTypeEnum>(tag)
                .setOptions(options)
                  .setOptionToString(Convert<HouseBizTypeEnum, String> { it.typeName })
                .setValueToServer(Convert<Element<HouseBizTypeEnum>, Map<String, Any?>> { mutableMapOf<String, Any?>(it.tag to it.value?.typeId) })
                .setTitle("出租类型")
                .setValue(options[0])
    }

    /**
     * 在form中插入公寓在哪个城市的选择器，插入到下标2的位置
     */
    fun insertCityElement(form: Form, cityList: List<SetUpCityBean>) {
        // In createForm's order, position 2 holds the rental-type picker, so the city picker lands
        // right after the section title. The cityList[0] default means an empty list throws
        // IndexOutOfBoundsException.
        form.insertElement(2,
                PickerElement.createInstance<SetUpCityBean>("cityId")
                        .setOptions(cityList)
                          .setOptionToString(Convert<SetUpCityBean, String> { it.chName })
                        .setValueToServer(Convert<Element<SetUpCityBean>, Map<String, Any?>> { mutableMapOf<String, Any?>(it.tag to it.value?.cityId) })
                        .setTitle("公寓所在城市")
                        .setValue(cityList[0]))
    }


    /**
     * value is changed in place: linkManTel is overwritten with phoneNum before sending, so the
     * caller's map carries it too. userId goes as a separate argument.
     */
    fun submit(value: MutableMap<String, Any>, userId: Long, phoneNum: String, listener: () -> Unit) {
        value["linkManTel"] = phoneNum
          BaseHttpMethod.getInstance().create(LoginService::class.java).submitApproveInfo(userId, value)
                .excute(provider, CommonSubscribe.newInstance(context, Consumer<CommitAptInfoResponse> {
                    listener()
                }) as Observer<CommitAptInfoResponse>)
    }
}
