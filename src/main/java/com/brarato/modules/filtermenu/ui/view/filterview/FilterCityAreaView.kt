/*
 * Builds a two-list drop-down filter of cities and, for the chosen city, its areas (or buildings
 * when bizType is BUILDING), loaded once by build from HouseFilterApi. Row clicks change city and
 * area at once, but only onConfirm turns them into a CityAreaFilterBean, pushes it on
 * valueChangeSubject and saves the pair in temp. onOpen then restores the lists and the pick to
 * that saved pair, so picks that were never confirmed are dropped.
 */
package com.brarato.modules.filtermenu.ui.view.filterview

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.brarato.R
import com.brarato.base.cache.Configs
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.utils.RxJavaUtils
import com.brarato.filter.DropDownMenu
import com.brarato.filter.elements.FilterView
import com.brarato.filter.models.ListEntity
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.api.HouseFilterApi
import com.brarato.modules.filtermenu.data.bean.CityArea
import com.brarato.filter.adapter.FilterListAdapter
import com.brarato.service.entity.bean.BaseBean
import com.brarato.ui.widget.BottomButton
import io.reactivex.functions.Consumer

class FilterCityAreaView private constructor(context: Context, val bizType: HouseBizTypeEnum, val dropDownMenu: DropDownMenu) :
        FilterView<CityAreaFilterBean>(context, R.layout.view_filter_city_area, 1) {

    companion object {
        /**
         * The tab shows titleName while no city is set (cityId 0) and the confirmed tabName
         * otherwise.
         */
        fun create(context: Context, titleName: String, bizType: HouseBizTypeEnum, dropDownMenu: DropDownMenu): FilterView<CityAreaFilterBean> {
            return FilterCityAreaView(context, bizType, dropDownMenu)
                    .setDisplayValue { value -> if (value.cityId == 0) titleName else value.tabName }
                    .setValueToServer { value ->
                        return@setValueToServer when (value?.bizType) {
                            // For BUILDING, areaId holds a building id taken from getAreaData, so
                            // it is sent as buildingId with a null areaId; for example cityId 3
                            // and areaId 17 give {cityId=3, areaId=null, buildingId=17}.
                            HouseBizTypeEnum.BUILDING -> HashMap<String, Any?>().apply {
                                put("cityId", value.cityId)
                                put("areaId", null)
                                put("buildingId", value.areaId)
                            }
                            else -> HashMap<String, Any?>().apply {
                                put("cityId", value?.cityId)
                                put("areaId", value?.areaId)
                                put("buildingId", null)
                            }
                        }
                    }
                    .setTitle(titleName)
                    .build()
        }
    }

    /**
     * Null until the first onConfirm, which runs in the load callback in build.
     */
    private var temp: Temp? = null
    /**
     * Kept in the same order as adapterLeft's rows, so onOpen can use a left-row position as an
     * index here.
     */
    private var cityAreas: List<CityArea> = emptyList()
    /**
     * Both adapters stay null until the request returns; every use goes through ?., so an onOpen
     * before that only leaves the lists as they are.
     */
    private var adapterLeft: FilterListAdapter<BaseBean>? = null
    private var adapterRight: FilterListAdapter<BaseBean>? = null

    override fun build(): FilterView<CityAreaFilterBean> {
        val recyclerViewLeft = findViewById<RecyclerView>(R.id.recyclerViewLeft)
        val recyclerViewRight = findViewById<RecyclerView>(R.id.recyclerViewRight)
        val bottomButton = findViewById<BottomButton>(R.id.bottom_button)
        //地区和位置
        BaseHttpMethod.getInstance()
                .create(HouseFilterApi::class.java)
                .getListPositionByApt(bizType.typeId)
                .compose(RxJavaUtils.observableToMain())
                .subscribe(CommonSubscribe.newInstanceWithOutProgress(Consumer { cityAreaBeans ->
                    cityAreas = cityAreaBeans
                    val currentCityName = Configs.city
                    // The city saved in Configs is looked up by name; if no city has that name,
                    // the first city is used.
                    var indexOfCurrentCity = cityAreaBeans.map { it.name }.indexOf(currentCityName)
                    if (indexOfCurrentCity == -1) {
                        indexOfCurrentCity = 0
                    }
                    //地区（位置）列表数据
                    val leftData: MutableList<ListEntity<BaseBean>> = arrayListOf<ListEntity<BaseBean>>().apply {
                        for ((index, cityAreaBean) in cityAreaBeans.withIndex()) {
                            add(ListEntity(index == indexOfCurrentCity, BaseBean(cityAreaBean.id, cityAreaBean.name)))
                        }
                    }
                    // city and area are set before onConfirm so that the first published value
                    // matches the default pick.
                    city = leftData[indexOfCurrentCity]
                    //楼盘时 默认选择 位置
                    if (bizType == HouseBizTypeEnum.BUILDING) {
                        // For BUILDING the first building is the default pick, while other types
                        // keep area id 0, the same id as the leading row from getAreaData.
                        area = getAreaData(cityAreaBeans[indexOfCurrentCity])[0]
                    }
                    dropDownMenu.setCurrentTabPosition(0)
                    // The default value is published as soon as the data arrives, and onConfirm
                    // also hides the menu through helper.
                    onConfirm()
                    //区域（商圈）列表数据 eg:北京市
                    adapterRight = FilterListAdapter<BaseBean>(context, com.brarato.filter.R.layout.item_list_filter_layout, getAreaData(cityAreaBeans[indexOfCurrentCity]), null, false).apply {
                        // A click here moves only the mark and area; the filter value changes only
                        // on the main button.
                        this.setOnItemClickListener { _, _, position ->
                            setCheckItem(position)
                            area = data[position]
                        }
                    }
                    //地区（城市列表）
                    adapterLeft = FilterListAdapter<BaseBean>(context, com.brarato.filter.R.layout.item_list_filter_layout, leftData, null, false).apply {
                        this.setOnItemClickListener { _, _, position ->
                            setRecyclerViewDataChoice(cityAreaBeans, position)
                        }
                    }
                    //地区（城市列表）
                    recyclerViewLeft.run {
                        layoutManager = LinearLayoutManager(context)
                        adapter = adapterLeft
                    }
                    //区域（商圈）列表
                    recyclerViewRight.run {
                        layoutManager = LinearLayoutManager(context)
                        adapter = adapterRight
                    }

                    // This goes back to the city chosen at load time (indexOfCurrentCity as
                    // captured here), not to the last confirmed one, and it publishes nothing.
                    bottomButton.setOnLessClick { setRecyclerViewDataChoice(cityAreaBeans, indexOfCurrentCity) }
                    bottomButton.setOnMainClick { onConfirm() }

                }))
        return this
    }

    override fun onOpen() = apply {
        // Picks that were never confirmed are dropped: the confirmed city, its areas and area
        // come back, so confirm sends what the check marks show.
        temp?.let { confirmed ->
            val position = adapterLeft?.data?.indexOfFirst { it.data?.id == confirmed.city.data?.id } ?: -1
            // The area list must be rebuilt first, because the confirmed area may belong to a city
            // other than the one last clicked.
            if (position >= 0) adapterRight?.replaceData(getAreaData(cityAreas[position]))
            city = confirmed.city
            area = confirmed.area
        }
        // Marks are matched by id against temp; the lists come back to the confirmed pair even
        // after unconfirmed clicks.
        adapterLeft?.data?.forEach { listEntity ->
            listEntity.isChecked = listEntity.data?.id == temp?.city?.data?.id
        }

        adapterRight?.data?.forEach { listEntity ->
            listEntity.isChecked = listEntity.data?.id == temp?.area?.data?.id
        }
        adapterLeft?.notifyDataSetChanged()
        adapterRight?.notifyDataSetChanged()
    }


    private var city: ListEntity<BaseBean> = ListEntity(false, BaseBean(0, ""))

    private var area: ListEntity<BaseBean> = ListEntity(false, BaseBean(0, ""))

    private fun onConfirm() {
        // Area id 0 means no area is chosen, so the tab is labelled with the city name instead.
        val areaName = if (area.data?.id == 0) {
            city.data?.name ?: ""
        } else {
            area.data?.name ?: ""
        }
        val value = CityAreaFilterBean(bizType, city.data?.id ?: 0, area.data?.id ?: 0, areaName)
        // The value is published only when it differs from the current one; re-confirming the same
        // pick sends nothing.
        if (getValue() != value) {
            setValue(value)
            valueChangeSubject.onNext(this)
        }
        // The menu is hidden and temp is updated on every confirm, even when the value is
        // unchanged.
        this.helper?.hide(true)
        temp = Temp(city, area)
    }

    /**
     * Picking a city resets the area list to that city's areas and its first row.
     */
    private fun setRecyclerViewDataChoice(cityData: List<CityArea>, position: Int) {
        adapterLeft?.run {
            setCheckItem(position)
            city = data[position]
        }

        adapterRight?.run {
            this.replaceData(getAreaData(cityData[position]))
            // Row 0 is the leading id-0 row for non-building types and the first building for
            // BUILDING.
            this.setCheckItem(0)
            area = this.data[0]
        }
    }

    private fun getAreaData(cityAreaBean: CityArea): ArrayList<ListEntity<BaseBean>> {
        val data = ArrayList<ListEntity<BaseBean>>()
        when (bizType) {
            HouseBizTypeEnum.BUILDING -> { //楼盘
                // Buildings from all areas of the city are flattened into one list, and only the
                // first building of the first area is checked; for areas [A: b1, b2] and [B: b3],
                // only b1 is checked.
                cityAreaBean.areaList?.forEachIndexed { s, area ->
                    area.areaList?.forEachIndexed { a, areaChild ->
                        data.add(ListEntity(s == 0 && a == 0, BaseBean(areaChild.buildingId, areaChild.name)))
                    }
                }
            }
            else -> {
                // This leading id-0 row is checked by default and stands for no area; onConfirm
                // then labels the tab with the city name.
                data.add(ListEntity(true, BaseBean(0, "不限")))
                cityAreaBean.areaList?.forEach {
                    data.add(ListEntity(false, BaseBean(it.id, it.name)))
                }
            }
        }
        return data
    }


}

// Checks only the row at position (the single-choice mark), as the list filters do.
private fun FilterListAdapter<BaseBean>.setCheckItem(position: Int) {
    // Unchecks every other row, so at most one row is checked; a position out of range leaves no
    // row checked.
    data.forEachIndexed { index, entity -> entity.isChecked = index == position }
    notifyDataSetChanged()
}
