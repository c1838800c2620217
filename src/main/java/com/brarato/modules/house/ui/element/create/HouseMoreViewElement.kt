/*
 * Builds the extra filter form elements for a house listing: a single-choice photo filter, a
 * multi-choice orientation filter and a single-choice rent status filter, added in that order.
 * Each element gets its options from a companion getter that builds a new list on every access.
 * Each element shows an option by its label field. Through extValueToServer, each element turns
 * its selection into a value sent under its tag. createElement keeps no state, so every call
 * returns new elements with new option lists.
 */
package com.brarato.modules.house.ui.element.create

import com.brarato.app.ext.extValueToServer
import com.brarato.form.model.Element
import com.brarato.form.model.helpers.Convert
import com.brarato.modules.filtermenu.ui.form.element.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.FilterSingleElement
import com.brarato.modules.house.service.entity.enumpackage.PicStatusEnum
import com.brarato.modules.house.service.entity.enumpackage.RentStatusEnum
import com.brarato.service.entity.litepal.OrientationData

/**
 *
 *创建房源-更多筛选表单元素

 */
class HouseMoreViewElement {
    /**
     * Each key is passed to createInstance for one element, and the value converters read that
     * element's tag as the parameter key.
     */
    companion object {
        const val PARAM_HASPIC = "hasPics"
        const val PARAM_ORIENTATIONS = "orientations"
        const val PARAM_RENTSTATUS = "rentStatus"

        /**
         *
         * 创建元素集
         * @return ArrayList<Element<*>>
         */
        fun createElement(): ArrayList<Element<*>> {
            val elements = ArrayList<Element<*>>()

            // Span count 4 lays out the two photo options; the sent value is the chosen enum's id,
            // or null when nothing is chosen.
            val hasPicElement =  FilterSingleElement.createInstance<PicStatusEnum>(PARAM_HASPIC)
                .setSpanCount(4)
                .setTitleName("照片")
                .setOptions(picStatusList)
                .setOptionToString(Convert{ it.string})
                .extValueToServer(Convert { it.tag }, Convert { it.value?.id })

            elements.add(hasPicElement)

            // The getter always returns a non-null list, so this block always runs and the
            // orientation element sits between the other two.
            orientationDataList?.let {
                val orientationElement =  FilterMultiElement.createInstance<OrientationData>(PARAM_ORIENTATIONS)
                    .setTitleName("朝向")
                    .setOptions(it)
                    .setOptionToString(Convert { it.name })
                    .extValueToServer(Convert { it.tag }, Convert { it.value?.map { it.orientationId }?.toTypedArray()?.joinToString() })
                elements.add(orientationElement)
            }

            // Span count 3 lays out the five rent statuses; as with photos, only the enum id goes
            // to the server.
            val rentStatusElement = FilterSingleElement.createInstance<RentStatusEnum>(PARAM_RENTSTATUS)
                .setSpanCount(3)
                .setTitleName("出租状态")
                .setOptions(rentStatusList)
                .setOptionToString(Convert { it.string })
                .extValueToServer(Convert { it.tag }, Convert { it.value?.id })
            elements.add(rentStatusElement)

            return elements

        }

        /**
         *
         * 照片选择集
         * @return MutableList<PicStatusEnum>
         */
        val picStatusList: MutableList<PicStatusEnum>
        get() {
            // A new list is built per access, so a caller that changes it affects no other
            // element's options.
            return mutableListOf(PicStatusEnum.NONE,PicStatusEnum.HAS)
        }

        /**
         *
         * 朝向选择集
         * @return MutableList<OrientationData>?
         */
        val orientationDataList: MutableList<OrientationData>?
        get() = mutableListOf(
                OrientationData().apply {
                    // orientationId is the value sent to the server and name is the label shown;
                    // the ids do not follow the display order.
                    orientationId = "1"
                    name = "东"
                },
                OrientationData().apply {
                    orientationId = "3"
                    name = "南"
                },
                OrientationData().apply {
                    orientationId = "2"
                    name = "西"
                },
                OrientationData().apply {
                    orientationId = "4"
                    name = "北"
                },
                OrientationData().apply {
                    orientationId = "19"
                    name = "其他"
                }
        )

        /**
         * 出租状态选择集
         *
         * @return MutableList<RentStatusEnum>
         */
        val rentStatusList: MutableList<RentStatusEnum>
        get() {
            // Options appear in the order of this list.
            return mutableListOf(RentStatusEnum.FOR_RENT,
                RentStatusEnum.IS_RENT,
                RentStatusEnum.IS_BOOKING,
                RentStatusEnum.NEW_COLLOCATION,
                RentStatusEnum.RETIRE_COLLOCATION)
        }
    }
}
