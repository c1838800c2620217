/*
 * Builds the filter widgets for a house-listing drop-down menu, each factory returning a finished
 * FilterView. Every factory casts LifeCycle.stackTop() to Context, so it must run while a Context
 * is at the top of that stack or the cast throws. The list and grid factories share one builder
 * chain: options, the option and display labels, a mapping of the choice into a one-entry map
 * under a caller-given key, the title, and a null starting value.
 */
package com.brarato.modules.filtermenu.ui.view

import android.content.Context
import com.brarato.base.context.LifeCycle
import com.brarato.filter.DropDownMenu
import com.brarato.filter.elements.FilterView
import com.brarato.filter.elements.GridFilterView
import com.brarato.filter.elements.ListFilterView
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.HouseStatusEnum
import com.brarato.modules.filtermenu.ui.view.filterview.CityAreaFilterBean
import com.brarato.modules.filtermenu.ui.view.filterview.FilterCityAreaView
import com.brarato.service.entity.bean.BaseBean

/**
 * Holds no state, so each call builds a new, independent view.
 */
object FilterViewsHouse {

    /**
     * Unlike the other factories this one takes no key; it passes bizType and dropDownMenu
     * straight through to FilterCityAreaView.create.
     */
    fun createFilterHouseArea(
        titleName: String = "区域",
        bizType: HouseBizTypeEnum,
        dropDownMenu: DropDownMenu
    ): FilterView<CityAreaFilterBean> {
        return FilterCityAreaView.create(
            LifeCycle.stackTop() as Context,
            titleName,
            bizType,
            dropDownMenu
        )
    }

    fun createFilterHouseBizType(
        titleName: String = "出租类型",
        key: String = "bizType"
    ): FilterView<HouseBizTypeEnum> {
        // The list offers only three of the business types and adds an "all" entry through
        // setNeedAll(true). Picking HOUSE sends bizType mapped to HOUSE.typeId. With no pick the
        // value is null, and the map still holds bizType, mapped to null.
        return ListFilterView.createInstance<HouseBizTypeEnum>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                mutableListOf(
                    HouseBizTypeEnum.ROOM,
                    HouseBizTypeEnum.HOUSE,
                    HouseBizTypeEnum.BUILDING
                )
            )
            .setNeedAll(true)
            .setOptionToString { it.typeName }
            .setDisplayValue { it.typeName }
            .setValueToServer { hashMapOf(key to it?.typeId) }
            .setTitle(titleName)
            .setValue(null)
            .build()
    }

    fun createFilterHouseBizStatus(
        titleName: String = "业务状态",
        key: String = "houseBizStatus",
    ): FilterView<BaseBean> {
        // Options are laid out in the order listed here, not by id, so 14 sits between 9 and 11.
        // This grid never calls setNeedAll. A pick sends the chosen bean's id under
        // houseBizStatus, and no pick sends null under that key.
        return GridFilterView.createInstance<BaseBean>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                mutableListOf(
                    BaseBean(7, "有欠款"),
                    BaseBean(8, "待收款"),
                    BaseBean(9, "逾期未退房"),
                    BaseBean(14, "退租未结账"),
                    BaseBean(11, "已预定"),
                    BaseBean(12, "将搬入"),
                    BaseBean(13, "租客签约中"),
                    BaseBean(15, "合同待审批"),
                    BaseBean(10, "即将离店")
                )
            )
            .setOptionToString { it.name }
            .setDisplayValue { it.name }
            .setValueToServer { hashMapOf(key to it?.id) }
            .setTitle(titleName)
            .setValue(null)
            .build()
    }

    fun createFilterHouseSelfStatus(
        titleName: String = "房源状态",
        key: String = "houseSelfStatus",
    ): FilterView<BaseBean> {
        // It shares the default title of createFilterHouseStatus but sends under houseSelfStatus
        // and shows a grid of seven beans. No pick still sends the key, mapped to null.
        return GridFilterView.createInstance<BaseBean>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                mutableListOf(
                    BaseBean(1, "空房可租"),
                    BaseBean(2, "空房不可租"),
                    BaseBean(5, "在租中"),
                    BaseBean(6, "业主退房"),
                    BaseBean(16, "脏房"),
                    BaseBean(17, "维修"),
                    BaseBean(18, "锁房")
                )
            )
            .setOptionToString { it.name }
            .setDisplayValue { it.name }
            .setValueToServer { hashMapOf(key to it?.id) }
            .setTitle(titleName)
            .setValue(null)
            .build()

    }

    fun createFilterHouseStatus(
        titleName: String = "房源状态",
        key: String = "houseStatus"
    ): FilterView<HouseStatusEnum> {
        // This list variant has an "all" entry and three enum values. It sends typeId under
        // houseStatus, so it can be told apart on the server from the grid that uses
        // houseSelfStatus.
        return ListFilterView.createInstance<HouseStatusEnum>(LifeCycle.stackTop() as Context, 0)
            .setOptions(
                mutableListOf(
                    HouseStatusEnum.VACANT_ROOM_RENTABLE,
                    HouseStatusEnum.VACANT_ROOM_UNRENTABLE,
                    HouseStatusEnum.IN_RENT
                )
            )
            .setNeedAll(true)
            .setOptionToString { it.typeName }
            .setDisplayValue { it.typeName }
            .setValueToServer { hashMapOf(key to it?.typeId) }
            .setTitle(titleName)
            .setValue(null)
            .build()

    }

}
