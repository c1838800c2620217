/*
 * Builds the repair-request form from a list of repair areas and installs it into the given Form
 * with one call to replaceElements. The area, type and item pickers form a cascade. When one of
 * them changes, its valueChange looks up the next picker in the form by tag, reloads that picker's
 * options from the chosen option's child list and selects the first child. The starting options
 * and values come from the first area, its first type and that type's first item. A house search
 * field, a remark box, a date-and-slot picker and a photo selector complete the form.
 */
package com.brarato.ui.form.create.device

import com.brarato.form.ext.extValueToServer
import com.brarato.form.helper.Form
import com.brarato.form.model.DoublePickerElement
import com.brarato.form.model.EditElement
import com.brarato.form.model.Element
import com.brarato.form.model.Header
import com.brarato.form.model.PickerElement
import com.brarato.form.model.TextAreaElement
import com.brarato.form.rule.Rule
import com.brarato.modules.house.service.api.HouseService
import com.brarato.service.entity.response.ChildBean
import com.brarato.service.entity.response.ChildBeanX
import com.brarato.service.entity.response.RepairMappingResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.form.ImageSelectorElement
import com.brarato.ui.form.SearchElement
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils
import java.util.Calendar
import java.util.Date

object CreateAddRepairForm {

    /**
     * Public, unlike the other tags, so code outside this object can reach the photo element by
     * this tag.
     */
    const val ELEMENT_PHOTO = "photoUrls"

    private const val ELEMENT_APPLY_NAME = "applyName"

    private const val ELEMENT_TYPE = "repairTypeId"

    private const val ELEMENT_TYPE_AREA = "repairAreaId"

    private const val ELEMENT_TYPE_ITEM = "repairItemId"

    private const val ELEMENT_REMARK = "remark"

    /**
     * Tag of the date-and-slot picker; its value is sent to the server split under the orderDate
     * and orderTime keys instead of under this tag.
     */
    private const val ELEMENT_APPLY = "order"

    private const val ELEMENT_APPLY_DATE = "orderDate"

    private const val ELEMENT_APPLY_TIME = "orderTime"

    private const val ELEMENT_HOUSE = "houseId"

    private const val ELEMENT_ROOM = "roomId"

    private const val ELEMENT_BUILDING = "buildingId"

    private const val ELEMENT_CONTRACT = "contractId"

    /**
     * listRepair must be non-empty, its first entry needs a non-empty child list, and that list's
     * first entry needs children too, or the seeding lookups below throw.
     */
    fun create(form: Form, listRepair: List<RepairMappingResponse>) {

        val list = mutableListOf<Element<*>>()
        list.add(Header.blank())
        list.add(
            EditElement.eText(ELEMENT_APPLY_NAME).setHint("必填").setTitle("报修人")
                .addRule(Rule.required("请填写报修人"))
        )
        list.add(
            SearchElement.newInstance<SearchHouseResponse>("search")
                .setResponseItemToString { it.addressFull }
                .setFlatMapSearchKey {
                    // Each search key becomes a HouseService search call with a null first
                    // argument; results are listed by their full address.
                    BaseHttpMethod.getInstance().create(HouseService::class.java).search(null, it)
                }
                .setValueToServer {
                    // only the ids present on the selected result are sent
                    HashMap<String, Any>().apply {
                        it.value?.run {
                            if (EmptyUtils.isNotEmpty(buildingId)) put(ELEMENT_BUILDING, buildingId!!)
                            if (EmptyUtils.isNotEmpty(roomId)) put(ELEMENT_ROOM, roomId!!)
                            if (EmptyUtils.isNotEmpty(houseId)) put(ELEMENT_HOUSE, houseId!!)
                            if (EmptyUtils.isNotEmpty(id)) put(ELEMENT_CONTRACT, id!!)
                        }

                    }
                }
                .setDisplayValue {
                    it.addressFull
                }
                .setTitle("报修房间")
                .setNoValueDisplayText("请选择")
                .addRule(Rule.required("请选择报修房间"))
        )

        list.add(Header.blank())
        val rootRepairTypes = PickerElement.createInstance<RepairMappingResponse>(ELEMENT_TYPE_AREA)
            .setOptionToString { it.name }
            .setOptions(listRepair)
            .valueChange {
                // The picker is looked up when the value changes; if no picker with that tag is in
                // the form, the cast gives null and the cascade stops here.
                val element = form.getElementByTag(ELEMENT_TYPE) as PickerElement<ChildBeanX>?
                element?.run {
                    // Finds the chosen area's position in listRepair to read its types, then shows
                    // them and selects the first, or null when the area has none.
                    val index = listRepair.indexOf(it.value)
                    val childList = listRepair[index].child
                    setOptions(childList)
                    value = childList.firstOrNull()
                }
            }

        list.add(rootRepairTypes
            .extValueToServer({ it.tag }, {
                it.value?.id
            }).setValue(listRepair[0])
            .addRule(Rule.required("请选择报修区域"))
            .setTitle("报修区域"))

        val typeRepairOptionList = listRepair[0].child

        val repairTypeElement =
            PickerElement.createInstance<ChildBeanX>(ELEMENT_TYPE).setOptions(typeRepairOptionList)
                .setOptionToString { it.name }
                .valueChange {
                    val element =
                        form.getElementByTag(ELEMENT_TYPE_ITEM) as PickerElement<ChildBean>?
                    element?.run {
                        // When no type is chosen, the item picker keeps its current options.
                        it.value?.apply {
                            // This list holds the chosen type's items and shadows the form's
                            // element list.
                            val list = it.value!!.child
                            setOptions(list)
                            this@run.value = list.firstOrNull()
                        }
                    }
                }

        list.add(repairTypeElement
            .extValueToServer({
                it.tag
            }, {
                it.value?.id
            }).addRule(Rule.required("请填写报修类别"))
            .setValue(typeRepairOptionList[0])
            .setTitle("报修类别"))

        val typeRepairItemOptionList = listRepair[0].child[0].child

        list.add(PickerElement.createInstance<ChildBean>(ELEMENT_TYPE_ITEM)
            .setOptions(typeRepairItemOptionList)
            .setOptionToString { it.name }
            .addRule(Rule.required("请填写报修条目"))
            .extValueToServer({
                it.tag
            }, {
                it.value?.id
            })
            .setValue(typeRepairItemOptionList[0])
            .setTitle("报修条目")
        )

        val repairDetailsElement =
            TextAreaElement.createInstance(ELEMENT_REMARK).setHint("详情描述（必填）")
                .addRule(Rule.required("请填写详情描述"))
                .setHeight { 200 }
        list.add(repairDetailsElement)

        list.add(Header.blank())

        // the next 30 days, starting tomorrow
        val dateList = mutableListOf<Date>()
        (1..30).forEach {
            // Adds addDays(1) through addDays(30), so index 0 is tomorrow; the labels below use
            // that index to show it by name instead of by date.
            dateList.add(addDays(it))
        }

        val timeList = listOf("09:00-13:00", "13:00-18:00", "18:00-22:00")
        list.add(DoublePickerElement.createInstance<Date, String>(ELEMENT_APPLY, dateList)
            .setLeftOptionToString {
                if (dateList.indexOf(it) == 0) {
                    "明天"
                } else {
                    DateConvertUtils.dateToString(it, "yyyy-MM-dd")
                }
            }
            .setRightOptionToString { it }
            .setRightData(timeList)
            .setValueToServer {
                // For example, the third date with the second slot sends orderDate as that day in
                // yyyy-MM-dd form and orderTime as "13:00-18:00"; with no value set, the map stays
                // empty.
                HashMap<String, Any>().apply {
                    it.value?.apply {
                        put(ELEMENT_APPLY_DATE, DateConvertUtils.dateToString(l, "yyyy-MM-dd"))
                        put(ELEMENT_APPLY_TIME, r)
                    }
                }
            }
            .setDisplayValue { v ->
                if (dateList.indexOf(v.l) == 0) {
                    "明天 , ${v.r}"
                } else {
                    "${DateConvertUtils.dateToString(v.l, "yyyy-MM-dd")} , ${v.r}"
                }
            }
            .setNoValueDisplayText("请选择")
            .addRule(Rule.required("请选择上门时间"))
            .setTitle("期望上门时间")
        )
        list.add(ImageSelectorElement.createElement(
            ELEMENT_PHOTO,
            104
        ).setTitle("上传图片"))

        // The cascade lambdas find their pickers through form, so they act on these elements only
        // once this list has replaced the old ones.
        form.replaceElements(list)
    }

    private fun addDays(days: Int): Date {
        // Starts from the current moment, so the time of day is kept: called at 10:30 with days 2,
        // it returns 10:30 two days later. The form only formats the date part.
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, days)
        return calendar.time
    }

}
