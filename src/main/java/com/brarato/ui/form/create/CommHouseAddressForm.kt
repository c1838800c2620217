/*
 * Builds the element list for a house-address form and installs it on the given Form with one
 * replaceElements call. A city picker, filled from every locally stored CityData row, drives an
 * estate search element: changing the city clears the estate, and searches use the chosen city's
 * id. Choosing an estate fills the read-only business-area and address text elements, which stay
 * hidden until an estate is set. A floor double picker and building and room edit fields complete
 * the form, with required rules on city, estate, floor and room.
 */
package com.brarato.ui.form.create

import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextElement
import com.brarato.form.model.helpers.Condition
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.HeaderConfig
import com.brarato.form.rule.Rule
import com.brarato.service.api.CompoundService
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.SearchElement
import com.brarato.ui.form.model.Compound
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class CommHouseAddressForm {
    companion object {
        /**
         * Hides the receiver while the "estate" element has no value, naming "estate" as the tag
         * the condition reads, and returns the same element so it fits inside a builder chain.
         */
        private fun Element<*>.hideBA(): Element<*> {
            this.hidden(Condition { it.getElementByTag("estate")?.value == null }, "estate")
            return this
        }

        fun create(form: Form) {
            val context = form.context

            val elements = arrayListOf<Element<*>>()

            elements += Header.createInstance<Any>("createPrice header", 15, R.layout.create_form_header)
                .setConfig(object : HeaderConfig {
                    // Fills the two tip text views from string resources through the holder it is
                    // given.
                    override fun operate(holder: BaseViewHolder, header: Header<Any>) {
                        holder.setText(
                            R.id.tip_one,
                            context.resources.getString(R.string.tip_create_house_one)
                        )
                        holder.setText(
                            R.id.tip_two,
                            context.resources.getString(R.string.tip_create_house_two)
                        )
                    }
                })

            // The initial value is the user's default city, and the server value pairs this
            // element's tag with the chosen city's cityId.
            elements += PickerElement.createInstance<CityData>("cityId")
                .setOptions(LitePal.findAll(CityData::class.java))
                .setOptionToString { it.chName }
                .setDisplayValue { it.chName }
                .setValue(UserManager.getDefaultCity())
                .extValueToServer(Convert { it.tag }, Convert { it.value?.cityId })
                .valueChange {
                    // Clearing the estate on every city change keeps an estate from another city
                    // from staying selected, and with no estate the business and address elements
                    // become hidden again.
                    it.form?.getElementByTag("estate")?.setValue(null)
                }
                .addRule(Rule.required("请选择城市"))
                .setTitle("城市")

            elements += SearchElement.newInstance<Compound>("estate")
                .setResponseItemToString { it.name }
                .setFlatMapSearchKey {
                    // With no city selected this returns null instead of searching; otherwise
                    // CompoundService.search gets the cityId and the typed text.
                    val city = form.getElementByTag("cityId") as PickerElement<CityData>?
                    val value = city?.value ?: return@setFlatMapSearchKey null
                    BaseHttpMethod.getInstance().create(CompoundService::class.java)
                        .search(value.cityId, it)
                }
                .hidden(Condition { it.getElementByTag("cityId")?.value == null }, "cityId") // 隐藏条件
                .valueChange {
                    // A cleared estate returns early, so business and address keep their old text
                    // while hidden. If ELEMENT_BUSINESS is not found, the address is not filled
                    // either.
                    val value = it.value ?: return@valueChange
                    val business = form.getElementByTag("ELEMENT_BUSINESS") as TextElement? ?: return@valueChange
                    // For example, townName "A" and districtName "B" give "A B".
                    business.setValue(value.townName + " " + value.districtName)
                    (form.getElementByTag("ELEMENT_ADDRESS") as TextElement?)?.setValue(value.address)
                }
                .setDisplayValue { it.name }
                .setTitle("小区")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择小区"))

            elements += TextElement.createInstance("ELEMENT_BUSINESS")
                .setTitle("商圈")
                .disable(true)
                .hideBA()

            elements += TextElement.createInstance("ELEMENT_ADDRESS")
                .setTitle("地址")
                .hideBA()
                .disable(true)


            //楼层
            elements += DoublePickerElement
                .createInstance<Int, Int>("ELEMENT_FLOOR", (1..50).toList())
                .setLeftOptionToString { "第" + it + "楼" }
                .setRightOptionToString { "共" + it + "层" }
                .setRightData((1..5).toList())
                .onLeftSelected {
                    // The right options become 20 consecutive floors starting at the chosen left
                    // floor, so left 3 gives 3..22. Before any left selection only 1..5 are
                    // offered.
                    it.setRightData((1..20).map { item -> item + it.leftValue!! - 1 })
                }
                .setValueToServer {
                    // Sends floor and totalFloor only when a pair is selected; otherwise the map
                    // is empty.
                    object : HashMap<String, Any>() {
                        init {
                            val value = it.value
                            if (value != null) {
                                this["floor"] = value.l
                                this["totalFloor"] = value.r
                            }
                        }
                    }
                }
                .setDisplayValue { "${it.l}层/共${it.r}层" }
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择楼层"))
                .setTitle("楼层")

            // Has no rule, so it may stay empty, unlike room.
            elements += EditElement.eText("building")
                .setHint("选填")
                .setTitle("号/座/栋")
            elements += EditElement.eText("room")
                .setHint("必填")
                .addRule(Rule.required("请填写房间号"))
                .setTitle("房间号")

            // The search and valueChange lambdas look up elements by tag on the form, so they find
            // them only once this list is installed.
            form.replaceElements(elements)
        }

    }
}
