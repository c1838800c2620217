/*
 * Builds the field list for a cleaning-request form and hands it to the given Form in one call.
 * Each element carries its own required rule and a converter that turns its current value into
 * key/value pairs for the server. The house field queries HouseService.search with the typed text.
 * The cleaning-type picker takes its options from the mapping list passed in. The visit-time
 * picker pairs the next 30 days with three fixed time slots, and blank headers split the fields
 * into groups.
 */
package com.brarato.ui.form.create.device

import com.brarato.base.response.CommonResponse
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.model.helpers.Convert
import com.brarato.form.model.helpers.DoubleValue
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.CleanMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.SearchElement
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import io.reactivex.Observable
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object CreateAddCleanForm {

    /**
     * Keys written by the converters below; only ELEMENT_TYPE is used both as an element tag and
     * as a server key through element.tag.
     */
    private const val ELEMENT_BUILDING = "buildingId"
    private const val ELEMENT_ROOM = "roomId"
    private const val ELEMENT_HOUSE = "houseId"
    private const val ELEMENT_CONTRACT = "contractId"
    private const val ELEMENT_APPLY_NAME = "applyName"
    private const val ELEMENT_TYPE = "cleanType"
    private const val ELEMENT_APPLY_DATE = "applyDate"
    private const val ELEMENT_APPLY_TIME = "applyTime"
    private const val ELEMENT_APPLY = "apply"
    private const val ELEMENT_REMARK = "remark"

    /**
     * Elements are appended in display order, and mappingList becomes the type picker's options
     * exactly as given, in its own order.
     */
    fun create(form: Form, mappingList: List<CleanMappingResponse>) {
        val elements = ArrayList<Element<*>>()
        elements.add(Header.blank())
        elements.add(EditElement.eText(ELEMENT_APPLY_NAME)
                .setHint("必填")
                .setTitle("保洁人")
                .addRule(Rule.required("请填写保洁人"))
        )
        // Typed text goes to HouseService.search as the second argument, with null as the first,
        // and each result is listed and displayed by its addressFull.
        elements.add(
                SearchElement.newInstance<SearchHouseResponse>("search")
                        .setResponseItemToString(Convert<SearchHouseResponse, String> { response -> response.addressFull })
                        .setFlatMapSearchKey(Convert<String, Observable<CommonResponse<SearchHouseResponse>>> { s ->
                            BaseHttpMethod.getInstance()
                                    .create(HouseService::class.java)
                                    .search(null, s)
                        })
                        .setValueToServer(Convert<Element<SearchHouseResponse>, Map<String, Any>> { element ->
                            object : HashMap<String, Any>() {
                                init {
                                    // Each id is put only when EmptyUtils reports it non-empty, so
                                    // a missing id is left out of the map instead of being sent
                                    // blank; the contract key takes the response's own id.
                                    if (element.value != null) {
                                        val response = element.value
                                        if (EmptyUtils.isNotEmpty(response!!.buildingId))
                                            put(ELEMENT_BUILDING, response.buildingId)
                                        if (EmptyUtils.isNotEmpty(response.roomId))
                                            put(ELEMENT_ROOM, response.roomId)
                                        if (EmptyUtils.isNotEmpty(response.houseId))
                                            put(ELEMENT_HOUSE, response.houseId)
                                        if (EmptyUtils.isNotEmpty(response.id))
                                            put(ELEMENT_CONTRACT, response.id!!)
                                    }
                                }
                            }


                        })
                        .setDisplayValue(Convert<SearchHouseResponse, String> { response -> response.addressFull })
                        .setTitle("保洁房源")
                        .setNoValueDisplayText("请选择")
                        .addRule(Rule.required("请选择保洁房源"))
        )

        // The blank header separates the house group from the cleaning detail group.
        elements.add(Header.blank())
        elements.add(
                PickerElement.createInstance<CleanMappingResponse>(ELEMENT_TYPE)
                        .setOptionToString(Convert { response -> response.typeName })
                        .setOptions(mappingList)
                        .setValueToServer(Convert<Element<CleanMappingResponse>, Map<String, Any>> { element ->
                            object : HashMap<String, Any>() {
                                init {
                                    if (element.value != null)
                                        // Sends the chosen mapping's type code under the cleanType
                                        // tag; typeName is used only for the option label.
                                        put(element.tag, element.value!!.type)
                                }
                            }
                        })
                        .setTitle("保洁详情")
                        .addRule(Rule.required("请选择保洁详情"))
        )
        elements.add(
                TextAreaElement.createInstance(ELEMENT_REMARK)
                        .setHint("详情描述（必填）")
                        .addRule(Rule.required("请填写详情描述"))
                        .setHeight(Element.ElementHeight { 200 })
        )
        elements.add(Header.blank())


        // addDays over 1..30 yields the 30 days after now, so index 0 is always tomorrow; created
        // on the 10th, the options run from the 11th through the 30 following days.
        val leftData = ArrayList<Date>()
        for (index in 1..30) {
            leftData.add(addDays(index))
        }
        // These slot strings are shown as they are and sent unchanged as applyTime.
        val rightData = listOf("09:00-13:00", "13:00-18:00", "18:00-22:00")
        elements.add(
                DoublePickerElement.createInstance<Date, String>(ELEMENT_APPLY, leftData)
                        .setLeftOptionToString(Convert<Date, String> { date ->
                            if (leftData.indexOf(date) == 0)
                                "明天"
                            else
                                DateConvertUtils.dateToString(date, "yyyy-MM-dd")
                        })
                        .setRightOptionToString(Convert<String, String> { s -> s })
                        .setRightData(rightData)
                        .setValueToServer(Convert<Element<DoubleValue<Date, String>>, Map<String, Any>> { element ->
                            object : HashMap<String, Any>() {
                                // One picker value becomes two server fields: the left date
                                // formatted yyyy-MM-dd under applyDate and the slot string under
                                // applyTime; the apply tag itself is never sent as a key.
                                init {
                                    if (element.value != null) {
                                        val value = element.value

                                        put(ELEMENT_APPLY_DATE, DateConvertUtils.dateToString(value!!.l, "yyyy-MM-dd"))
                                        put(ELEMENT_APPLY_TIME, value.r)
                                    }
                                }
                            }
                        })
                        .setDisplayValue(Convert<DoubleValue<Date, String>, String> { value ->
                            if (leftData.indexOf(value.l) == 0)
                                "明天" + " , " + value.r
                            else
                                DateConvertUtils.dateToString(value.l, "yyyy-MM-dd") + " , " + value.r
                        })
                        .setNoValueDisplayText("请选择")
                        .addRule(Rule.required("请选择上门时间"))
                        .setTitle("期望上门时间")
        )

        // Runs once all elements are built, so the form receives the finished list.
        form.replaceElements(elements)
    }

    /**
     * Starts from the current time in the default zone and keeps its time of day; Calendar.add
     * carries the day offset across month and year boundaries, so 30 days from late December lands
     * in January.
     */
    private fun addDays(day: Int): Date {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, day)
        return calendar.time
    }
}
