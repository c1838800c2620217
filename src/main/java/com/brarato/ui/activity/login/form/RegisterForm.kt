/*
 * Builds the registration form shown in a RecyclerView. create() fills a local list with a tip,
 * apartment fields and contact fields, then hands the list to the Form in one replaceElements
 * call. insertCityElement later adds a city picker, and getValues reads the result. Each picker
 * sends only an id under its own tag, not the picked object. create() must run before
 * insertCityElement, because the city picker is placed by index among the elements already on the
 * form.
 */
package com.brarato.ui.activity.login.form

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan

import android.support.v7.widget.RecyclerView

import com.brarato.ext.getFlavorName
import com.brarato.form.ext.extIsNotValid
import com.brarato.form.helper.Form
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.rule.Rule
import com.brarato.modules.contract.new_contract.element.TipElement
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.service.entity.bean.SetUpCityBean
import com.brarato.ui.form.TitleElement

class RegisterForm(val context: Context, recyclerView: RecyclerView) {

    private val form = Form(context, recyclerView)

    private val elements = ArrayList<Element<*>>()

    fun create() {

        val unified = "公寓管理系统"
        // The flavor name taken from the context goes in front of the fixed system name, so the
        // length of the tip text varies by build flavor.
        val tip = SpannableString("${context.getFlavorName()}${unified}目前仅对 公寓运营商(二房东) 开放，请准确填写以下资料以供审核。")
        tip.setSpan(ForegroundColorSpan(Color.RED), 13, 24, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        elements.add(TipElement("tip").setTitle(tip.toString()))


        elements.add(TitleElement("公寓信息").setDecoration(false))

        elements.add(this.aptType("bizType"))

        elements.add(EditElement
            .eText("flatName")
            .setHint("请填写")
            .setTitle("公寓品牌名称")
            .addRule(Rule.required("请输入公寓品牌名称")))

        elements.add(EditElement
            .eInteger("houseNum")
            .setHint("请填写")
            .setTitle("房源数量")
            .setDecoration(false)
            .addRule(Rule.required("请输入房源数量")))

        elements.add(Header.blank().setDecoration(false))

        elements.add(TitleElement("联系人").setDecoration(false))
        elements.add(EditElement
            .eText("linkManName")
            .setHint("请填写")
            .setTitle("联系人姓名")
            .addRule(Rule.required("请输入联系人姓名")))
        elements.add(EditElement
            .ePhone("userNO")
            .setHint("选填")
            .setTitle("推荐人手机号")
            .setDecoration(false))
        // Elements reach the form only at this call. The list order fixes the indexes used later:
        // the tip is at 0, the apartment title at 1 and the rental-type picker at 2.
        form.replaceElements(elements)
    }

    /**
     * Returns null when validation fails, otherwise the form's values from getValue(false).
     * Callers must treat null as a form that is not ready to submit.
     */
    fun getValues() = if (form.extIsNotValid()) {
        null
    } else {
        form.getValue(false)
    }

    /**
     * 配置所在城市
     */
    fun insertCityElement(cityList: List<SetUpCityBean>) {
        // cityList must not be empty: cityList[0] becomes the preselected city, and an empty list
        // throws IndexOutOfBoundsException. Each city is shown by chName, and only its cityId is
        // sent, under the cityId key.
        val selectCityElement = PickerElement.createInstance<SetUpCityBean>("cityId")
            .setOptions(cityList)
            .setOptionToString { it.chName }
            .setValueToServer { element ->
                hashMapOf<String, Any?>(
                    element.tag to element.value?.cityId
                )
            }
            .setTitle("公寓所在城市")
            .setValue(cityList[0])

        // Index 2 puts the city picker right after the tip and the apartment title, which pushes
        // the rental-type picker to 3.
        form.insertElement(2, selectCityElement)
    }


    /**
     * Offers three rental types with HOUSE preselected. Only typeId is sent, keyed by the given
     * tag, and a null value sends null.
     */
    private fun aptType(tag: String) = let {
        val option = listOf(
            HouseBizTypeEnum.HOUSE,
            HouseBizTypeEnum.ROOM,
            HouseBizTypeEnum.BUILDING
        )

        PickerElement.createInstance<HouseBizTypeEnum>(tag)
            .setOptions(option)
            .setOptionToString { it.typeName }
            .setValueToServer { element ->
                hashMapOf<String, Any?>(
                    element.tag to element.value?.typeId
                )
            }
            .setTitle("出租类型")
            .setValue(option[0])
    }
}
