/*
 * Builds the address step of a house-creation form: a tip header, a city picker, a linked
 * area-and-road picker, and required apartment-name and address text fields. The city options are
 * every CityData row in the LitePal store, and the user's default city is preselected. When the
 * city changes, its listener finds the area-and-road picker by the "ELEMENT_BUSINESS" tag and
 * refills its options and value, so that tag must match in both places. The finished list replaces
 * the form's elements in one call.
 */
package com.brarato.ui.form.create

import com.brarato.R
import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.model.helpers.HeaderConfig
import com.brarato.form.rule.Rule
import com.brarato.service.entity.litepal.CityAreaData
import com.brarato.service.entity.litepal.CityAreaRoadData
import com.brarato.service.entity.litepal.CityData
import com.brarato.service.manager.UserManager
import io.reactivex.functions.Consumer
import org.litepal.LitePal

class CreateBuildAddressDetailForm {

    companion object {
        /**
         * Builds a new element list on each call and applies it to the given form; nothing is
         * returned.
         */
        fun create(form: Form) {
            val items = mutableListOf<Element<*>>()
            val context = form.context
            //header
            items.add(
                Header.createInstance<String>("createPrice header", 15, R.layout.create_form_header)
                    .setConfig(HeaderConfig { holder, _ ->
                        holder.setText(R.id.tip_one, context.resources.getString(R.string.tip_create_house_one))
                        holder.setText(R.id.tip_two, context.resources.getString(R.string.tip_create_house_two))
                    })
            )

            //city
            val cityData = LitePal.findAll(CityData::class.java)

            // May be null; the area and road defaults below then also fall back to null.
            val cityDefault = UserManager.getDefaultCity()

            val elementCity = PickerElement.createInstance<CityData>("cityId")
                    .setOptions(cityData)
                    .setOptionToString { t -> t.chName }
                    .setDisplayValue { t -> t.chName }
            // The server payload uses the element's tag as the key and the selected city's cityId
            // as the value, or a null id when no city is chosen.
            items.add(
                    elementCity.extValueToServer(Convert<Element<CityData>, String> { it.tag }, Convert<Element<CityData>, Any?> { it.value?.cityId } //服务器字段
                    ).setValue(cityDefault)
                            .valueChange(Consumer { e ->
                                val it = e.value
                                // Clearing the city leaves the area picker alone, keeping the
                                // options it last had.
                                if (it != null) {
                                    val cityAreaDataList = it.cityAreaDataList
                                    // refill the business-area picker with the newly selected city's areas
                                    val element = form.getElementByTag("ELEMENT_BUSINESS") as DoublePickerElement<CityAreaData, CityAreaRoadData>?
                                    if (element != null) {
                                        // Left options go in before right options and value, so
                                        // the preset value pairs the new city's first area with
                                        // that area's first road when both exist.
                                        element.setLeftData(cityAreaDataList)
                                        // Example: a city with areas [A, B], where A has roads
                                        // [r1, r2], gives left options [A, B], right options [r1,
                                        // r2] and value (A, r1); if A has no roads, the value
                                        // becomes null and the user must pick again.
                                        val firstArea = cityAreaDataList?.firstOrNull()
                                        val firstRoad = firstArea?.cityAreaRoadDataList?.firstOrNull()
                                        element.setRightData(firstArea?.cityAreaRoadDataList)
                                        if (firstArea != null && firstRoad != null) {
                                            element.setValue(DoubleValue.fromLR(firstArea, firstRoad))
                                        } else {
                                            element.setValue(null)
                                        }
                                    }
                                }
                            })
                            .addRule(Rule.required("请选择城市"))
                            .setTitle("城市")
            )

            //area && business area
            val defaultLeftData = cityDefault?.cityAreaDataList
            // Matches the city-change handler for the starting state: road options come from the
            // default city's first area, and stay null when that city has no areas.
            var defaultRight: List<CityAreaRoadData>? = null
            if (defaultLeftData != null && defaultLeftData.isNotEmpty()) {
                defaultRight = defaultLeftData[0].cityAreaRoadDataList
            }
            items.add(
                    DoublePickerElement.createInstance<CityAreaData, CityAreaRoadData>("ELEMENT_BUSINESS", defaultLeftData)
                        .setLeftOptionToString { t -> t.name }
                        .onLeftSelected { element ->
                            val data = element.getLeftValue()
                            // Only the road options are refreshed here; the chosen pair is not
                            // reset, and an empty left selection keeps the previous road list.
                            data?.let { element.setRightData(data.cityAreaRoadDataList) }
                        }
                        .setRightData(defaultRight)
                        .setRightOptionToString { t -> t.name }
                        .setDisplayValue { t -> t.l.name + " " + t.r.name }
                        .setValueToServer { t ->
                            object : HashMap<String, Any?>() {
                                // Sends areaId as townId and roadId as districtId; with no
                                // selection the map stays empty, so neither key is sent.
                                init {
                                    if (t.value != null) {
                                        put("townId", t.value!!.l.areaId)
                                        put("districtId", t.value!!.r.roadId)
                                    }
                                }
                            }
                        }
                        .setTitle("商圈")
                        .setValue(null)
                        .addRule(Rule.required("请选择房源所在商圈"))
            )

            //build name
            items.add(
                EditElement.eText("flatname")
                    .setHint("必填")
                    .setTitle("公寓名")
                    .addRule(Rule.required("请填写公寓名"))
            )

            //addr
            items.add(
                EditElement.eText("address")
                    .setHint("必填")
                    .setTitle("地址")
                    .addRule(Rule.required("请填写地址"))
            )

            // Everything built above reaches the form only through this call, which replaces the
            // elements it held before.
            form.replaceElements(items)
        }
    }

}
