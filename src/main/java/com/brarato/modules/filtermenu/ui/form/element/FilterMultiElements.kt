/*
 * Builds multi-select filter form elements for bedroom count, orientation and house style. Each
 * function starts from FilterMultiElement.createInstance with the field tag, then sets a title,
 * options where given and a label function. It then hands the element to extValueToServerWithNull
 * with two Convert lambdas. One yields the tag as the key, and the other joins the selected
 * options' ids into one string. The functions share no state.
 */
package com.brarato.modules.filtermenu.ui.form.element

import com.brarato.form.ext.extValueToServerWithNull
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.filtermenu.data.BedRoomsEnum
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement
import com.brarato.service.entity.litepal.OrientationData
import com.brarato.service.entity.response.FilterHouseType

object FilterMultiElements{

    /**
     * 创建一个筛选中的户型字段
     * tag:字段传给后台的名字
     * titleName: 表单中显示的名字
     * isRoom: 是否是合租房模式
     */
    fun createBedRoomMultiElement(tag:String = "bedRooms", titleName:String= "居室", isRoom:Boolean = false): Element<*>{
        // The trailing cast fixes the element to a list of BedRoomsEnum, which the value Convert
        // relies on to read typeId.
        val element: Element<MutableList<BedRoomsEnum>> = FilterMultiElement.createInstance<BedRoomsEnum>(tag)
                .setTitleName(titleName)
                .setOptions(if(isRoom){
                    // With isRoom set, the choices drop ONE and end at MORE_THEN_FIVE; otherwise
                    // they run from ONE to MORE_THEN_FOUR, so the top bucket differs.
                    mutableListOf(BedRoomsEnum.TWO, BedRoomsEnum.THREE, BedRoomsEnum.FOUR, BedRoomsEnum.MORE_THEN_FIVE)
                } else {
                    mutableListOf(BedRoomsEnum.ONE, BedRoomsEnum.TWO, BedRoomsEnum.THREE, BedRoomsEnum.MORE_THEN_FOUR)
                })
                .setOptionToString { value -> value.typeName } as Element<MutableList<BedRoomsEnum>>

        // The first Convert gives the tag as key; the second joins each selected typeId with ", ",
        // so a null value list yields null and an empty list yields an empty string.
        return element.extValueToServerWithNull(Convert { value ->
            value.tag },
                Convert { value -> value.value?.map{ deserve -> deserve.typeId}?.joinToString()}
        )
    }

    /**
     * 创建一个筛选中的朝向字段
     * tag:字段传给后台的名字
     * titleName: 表单中显示的名字
     */
    fun createOrientationElement(tag:String = "orientations", titleName: String="朝向"): Element<*>{
        // Options are five fixed OrientationData objects built inline, each given an id and a
        // label.
        val element: Element<MutableList<OrientationData>> = FilterMultiElement.createInstance<OrientationData>(tag)
                .setTitleName(titleName)
                .setOptions(
                        mutableListOf<OrientationData>().apply {
                            add(OrientationData().apply {
                                // Ids do not follow list order: a value list of [南, 西] is sent as
                                // "3, 2" by the converter below.
                                orientationId = "1"
                                name = "东"
                            })
                            add(OrientationData().apply {
                                orientationId = "3"
                                name = "南"
                            })
                            add(OrientationData().apply {
                                orientationId = "2"
                                name = "西"
                            })
                            add(OrientationData().apply {
                                orientationId = "4"
                                name = "北"
                            })
                            add(OrientationData().apply {
                                orientationId = "19"
                                name = "其他"
                            })
                        })
                .setOptionToString { value -> value.name } as Element<MutableList<OrientationData>>

        // Same key and value pairing as the bedroom field, but joining orientationId strings.
        return element.extValueToServerWithNull(Convert { value ->
            value.tag },
                Convert { value -> value.value?.map{ deserve -> deserve.orientationId}?.joinToString()}
        )
    }

    /**
     * 创建一个筛选中的房型字段
     * tag:字段传给后台的名字
     * titleName: 表单中显示的名字
     */
    fun createHouseStyleElement(tag:String = "styleIds", titleName: String="房型"): Element<*>{
        // Unlike the other two builders, this one sets no options; only the title and label
        // function are set here.
        val element: Element<MutableList<FilterHouseType>> = FilterMultiElement.createInstance<FilterHouseType>(tag)
                .setTitleName(titleName)
                .setOptionToString { value -> value.name } as Element<MutableList<FilterHouseType>>

        // Sends the selected house types' id values joined with ", ", or null when no value list
        // is held.
        return element.extValueToServerWithNull(Convert { value ->
            value.tag },
                Convert { value -> value.value?.map { deserve -> deserve.id }?.joinToString() }
        )
    }
}
