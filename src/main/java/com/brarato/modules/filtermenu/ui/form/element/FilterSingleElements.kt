/*
 * Builds the single-choice filter elements of a filter menu. Each element starts from
 * FilterSingleElement or FilterDepartureElement and gets a title, an option list and a label
 * function. Each builder also sets how the chosen value becomes request parameters. The simple
 * enum filters pass the element tag and the option's typeId to extValueToServerWithNull, while the
 * vacancy and departure filters build their own multi-key map. The builders keep no state, so each
 * call returns a new element.
 */
package com.brarato.modules.filtermenu.ui.form.element

import com.brarato.form.ext.extValueToServerWithNull
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.HouseUnFinishedEnum
import com.brarato.modules.filtermenu.data.PicStatusEnum
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSingleElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterDepartureElement
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.response.FilterHouseFloor

object FilterSingleElements {


    /**
     * 空置天数
     */
    fun createVaraDateSingleElement(tag: String = "vara"): Element<*> {
        // Each option id stands for a day range sent as kongzhiStart and kongzhiEnd, so these ids
        // must match the cases in the converter below.
        return FilterSingleElement.createInstance<BaseBean>(tag)
            .setTitleName("空置天数")
            .setOptions(
                mutableListOf(
                    BaseBean(0, "小于10天"),
                    BaseBean(1, "11~20天"),
                    BaseBean(2, "21~30天"),
                    BaseBean(3, "大于30天")
                )
            )
            .setOptionToString { it.name }
            .setValueToServer(Convert { e ->
                object : HashMap<String, Any?>() {
                    // The map is filled inside the initializer of an anonymous HashMap, which lets
                    // the converter return it as a single expression.
                    init {
                        var kongzhiStart: Int? = null
                        var kongzhiEnd: Int? = null
                        // With no selection, or an id outside 0..3, both bounds stay null, but
                        // both keys are still put.
                        e.value?.run {
                            // Example: option id 1 ("11~20天") gives kongzhiStart 11 and kongzhiEnd
                            // 20.
                            when (id) {
                                0 -> {
                                    kongzhiStart = 0
                                    kongzhiEnd = 10
                                }
                                1 -> {
                                    kongzhiStart = 11
                                    kongzhiEnd = 20
                                }
                                2 -> {
                                    kongzhiStart = 21
                                    kongzhiEnd = 30
                                }
                                3 -> {
                                    // The last range has no upper end: kongzhiEnd stays null, so
                                    // id 3 sends only a lower bound of 31.
                                    kongzhiStart = 31
                                }
                            }
                        }
                        put("kongzhiStart", kongzhiStart)
                        put("kongzhiEnd", kongzhiEnd)
                    }
                }
            })
    }

    /**
     * 房源类型
     */
    fun createBizTypeSingleElement(tag: String = "bizType"): Element<*> {
        // The element tag becomes the parameter key and the chosen option's typeId becomes its
        // value, which is null when nothing is selected.
        return FilterSingleElement.createInstance<HouseBizTypeEnum>(tag)
            .setTitleName("房源类型")
            .setOptions(
                mutableListOf(
                    HouseBizTypeEnum.ROOM,
                    HouseBizTypeEnum.HOUSE,
                    HouseBizTypeEnum.BUILDING
                )
            )
            .setOptionToString { it.typeName }
            .extValueToServerWithNull(Convert { it.tag }, Convert { it.value?.typeId })

    }

    /**
     * 创建待完善元素
     * @param tag String
     * @param isOnline Boolean 非线上时额外提供佣金选项
     * @return Element<*>
     */
    fun createUnFinishedSingleElement(tag: String = "uncompletedType", isOnline: Boolean): Element<*> {

        val list = mutableListOf(
            HouseUnFinishedEnum.NORMAL,
            HouseUnFinishedEnum.PIC,
            HouseUnFinishedEnum.PRICE,
            HouseUnFinishedEnum.DESCRIPTION
        )
        // The commission option is added last, so offline lists have five options and online lists
        // have four.
        if (!isOnline) list.add(HouseUnFinishedEnum.COMMOSSION)

        return FilterSingleElement.createInstance<HouseUnFinishedEnum>(tag).setTitleName("待完善项")
            .setOptions(list)
            .setOptionToString { it.typeName }
            .extValueToServerWithNull(Convert { it.tag }, Convert { it.value?.typeId })
    }

    /**
     * 照片
     */
    fun createPicElement(tag: String = "hasPics", titleName: String = "照片"): Element<*> {
        // Two options, NONE and HAS, sent by typeId under the tag, which defaults to hasPics.
        return FilterSingleElement.createInstance<PicStatusEnum>(tag)
            .setTitleName(titleName)
            .setOptions(
                mutableListOf(PicStatusEnum.NONE, PicStatusEnum.HAS)
            )
            .setOptionToString { it.typeName }
            .extValueToServerWithNull(Convert { it.tag }, Convert { it.value?.typeId })
    }

    /**
     * 楼层
     * @param tag String
     * @return Element
     */
    fun createFloorElement(tag: String = "floorId", titleName: String = "楼层"): Element<*> {
        // No options are set here, unlike the other builders. Labels append 层 to floorAlias, so an
        // alias of 3 reads 3层, and the floor's id is what is sent.
        return FilterSingleElement.createInstance<FilterHouseFloor>(tag)
            .setTitleName(titleName)
            .setOptionToString { it.floorAlias + "层" }
            .extValueToServerWithNull(Convert { it.tag }, Convert { it.value?.id  })
    }


    /**
     * 其他
     * @return Element<*>
     */
    fun createDepartureElement(tag: String = "departure"): Element<*> {
        // Always puts departureType and puts the start and end dates taken from the value only for
        // one particular type.
        return FilterDepartureElement.createInstance(tag)
            .setValueToServer(Convert { e ->
                object : HashMap<String, Any?>() {
                    init {
                        var departureType: Int? = null
                        var departureStart: String? = null
                        var departureEnd: String? = null
                        // Without a value, all three keys are put with null.
                        e.value?.run {
                            departureType = this.departureType
                            departureEnd = departureStart
                            // The value's own departureStart and departureEnd are copied only when
                            // departureType is 5.
                            departureType?.let {
                                if (it == 5) {
                                    departureStart = this.departureStart
                                    departureEnd = this.departureEnd
                                }
                            }
                        }
                        put("departureType", departureType)
                        put("departureStart", departureStart)
                        put("departureEnd", departureEnd)
                    }
                }
            })
    }

}
