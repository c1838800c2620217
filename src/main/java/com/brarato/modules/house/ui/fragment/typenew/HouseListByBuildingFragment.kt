/*
 * Drives a building-based house list with a four-tab drop-down menu of area, floor, house style
 * and more filters, feeding choices into requestMap and calling onRefresh. An area event for the
 * BUILDING type sets the city and rebuilds the building tab. Picking a building resets the floor
 * and style filters, reloads the list and fetches that building's floors and house styles. Those
 * two requests are merged, and each reply rebuilds its own tab. Nothing loads until an area event
 * arrives, because getFirstContent is empty.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.view.View

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.ui.view.FilterMultiView
import com.brarato.modules.filtermenu.ui.view.FilterSingleView
import com.brarato.modules.house.service.api.HouseFilterApi
import com.brarato.modules.house.service.entity.eventbus.HouseFilterAreaEvent
import com.brarato.modules.house.service.entity.response.BuildingArea
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.service.entity.response.HouseFloor
import com.brarato.modules.house.service.entity.response.HouseTypeResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable
import io.reactivex.functions.Consumer

class HouseListByBuildingFragment : AbstractHouseListFragment() {

    companion object {
        /**
         * Keys used in requestMap; picking a new building removes the floor and style keys.
         */
        const val KEY_BUILDING = "buildingId"
        const val KEY_FLOORID = "floorId"
        const val KEY_STYLEIDS = "styleIds"
        const val KEY_CITYID = "cityId"
    }

    override fun setCurrentBizType() = HouseBizTypeEnum.BUILDING

    override fun setHeaders(): Array<String> = arrayOf("区域", "楼层", "房型", "筛选")

    override fun setPopupViews(headers: Array<String>): MutableList<View> {
        // Tabs 0 to 2 start as empty placeholder views, which removeAndSetNewPopupMenuView
        // replaces by position once data arrives; index 3 matches setMoreViewIndex.
        return mutableListOf(View(context), View(context), View(context), getMoreView())
    }

    /**
     * 只处理按楼盘类型的区域筛选事件
     */
    override fun initBusObservable() {
        super.initBusObservable()
        Bus.observe<HouseFilterAreaEvent>()
                .subscribe {
                    val cityArea = it.cityArea
                    // Area events for other business types are ignored, so fragments of different
                    // types sharing the bus don't react to each other's selections.
                    if (it.bizType == HouseBizTypeEnum.BUILDING) {
                        setSubTitleColorNormal()
                        //设置选中的城市
                        requestMap[KEY_CITYID] = cityArea.id
                        //先删除其它筛选条件
                        requestMap.remove("hasPics")
                        requestMap.remove("rentStatus")
                        requestMap.remove("orientations")
                        //重置别的默认值
                        mDropDownMenu.setTitlesInitializationByPosition(3)
                        //刷新更多筛选
                        refreshPopupViewMore()
                        //刷新楼盘
                        refreshPopupViewBuilding(cityArea)
                    }
                }
                .registerInBus(this)
    }

    /**
     * Left empty on purpose, so the list waits for an area event that sets the city.
     */
    protected override fun getFirstContent() {
        //不主动加载,等待别的页面设置信息
    }

    private fun refreshPopupViewBuilding(cityArea: CityArea) {
        //查找所有子楼盘

        val building = mutableListOf<BuildingArea>()
        //遍历区域获取所有楼盘
        cityArea.areaList?.forEach { areaBean ->
            areaBean.areaList?.let { streetArea ->
                building.addAll(streetArea)
            }
        }

        val buildingPopupView = FilterSingleView.Builder<BuildingArea>(context)
                .setOptions(building)
                .setOptionToString(BuildingNameConvert)
                .setOptionId(BuildingIdConvert)
                .setDefault(0) { index, bean ->
                    refreshDropMenuByBuilding(bean)
                    // The default selection at index 0 and a user tap run the same three steps in
                    // the same order: set the tab title, reset the filters and refresh, then
                    // rebuild the floor and style tabs.
                    refreshDataByBuilding(bean)
                    getBuildingDropPopupWindowData(bean.id)
                }
                .setOnItemClick { index, bean ->
                    refreshDropMenuByBuilding(bean)
                    refreshDataByBuilding(bean)
                    getBuildingDropPopupWindowData(bean.id)
                }
                .getView()
        mDropDownMenu.removeAndSetNewPopupMenuView(buildingPopupView, 0)

    }

    private fun refreshDropMenuByBuilding(bean: BillFilterBean) {
        mDropDownMenu.setTabText(bean.name, 0)
        mDropDownMenu.closeMenu()

    }

    private fun refreshDataByBuilding(bean: BillFilterBean) {
        //重置楼层和房型
        mDropDownMenu.setTitlesInitializationByPosition(1)
        mDropDownMenu.setTitlesInitializationByPosition(2)
        // Old floor and style ids belong to the previous building, so they are removed before
        // onRefresh queries the new one.
        requestMap[KEY_BUILDING] = bean.id
        requestMap.remove(KEY_STYLEIDS)
        requestMap.remove(KEY_FLOORID)
        onRefresh()
    }

    private fun getBuildingDropPopupWindowData(buildingId: Int) {

        val api = BaseHttpMethod.getInstance().create(HouseFilterApi::class.java)

        val floorObser = api.getFloors(buildingId)
        val styleObser = api.getBuildingHouseStyle(buildingId)

        // The floor and style replies may arrive in either order; each item is routed by its
        // runtime type in the consumer below.
        val idObserver = Observable.merge<Any>(floorObser, styleObser)

        idObserver.excute(
                this, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<Any> {
            when (it) {
                is CommonResponse<*> -> {
                    // A CommonResponse is treated as the floor reply and a plain list as the
                    // house-style reply; any other item is dropped.
                    refreshPopupViewFloor((it as CommonResponse<HouseFloor>).data)
                }
                is MutableList<*> -> {
                    refreshPopupViewHouseStyle(it as List<HouseTypeResponse>)
                }
            }

        }))

    }

    private fun refreshPopupViewFloor(floorList: List<HouseFloor>) {
        val floors = mutableListOf<HouseFloor>()
        // Prepends a placeholder floor with id 0 as index 0, so the default option means no floor
        // filter; FloorNameConvert labels it "不限".
        floors.add(HouseFloor(0, 0, 0, 0, 0, "不限", "不限"))
        floors.addAll(floorList)

        val floorPopupView = FilterSingleView.Builder<HouseFloor>(context)
                .setOptions(floors)
                .setOptionToString(FloorNameConvert)
                .setOptionId(FloorIdConvert)
                .setDefault(0, FloorDefaultListener)
                .setOnItemClick { index, bean ->
                    refreshDropMenuByFloor(bean)
                    refreshDataByFloor(bean)
                }.getView()
        mDropDownMenu.removeAndSetNewPopupMenuView(floorPopupView, 1)

    }

    private fun refreshDropMenuByFloor(bean: BillFilterBean) {
        // Choosing the id 0 placeholder restores the plain "楼层" title instead of showing the
        // option name.
        mDropDownMenu.setTabText(if (bean.id == 0) "楼层" else bean.name)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByFloor(bean: BillFilterBean) {
        // The placeholder stores floorId 0 rather than removing the key.
        requestMap[KEY_FLOORID] = bean.id
        onRefresh()
    }

    private fun refreshPopupViewHouseStyle(houseTypeList: List<HouseTypeResponse>) {

        val houseStylePopupView = FilterMultiView.Builder<HouseTypeResponse>(context).setTitle("房型")
                .setSpanCount(3)
                .setOptions(houseTypeList)
                .setOptionToString(HouseStyleNameConvert)
                .setOptionId(HouseStyleIdConvert)
                .setOnChoice { list, view ->
                    refreshDropMenuByHouseStyle(list, view)
                    refreshDataByHouseStyle(list)
                }
                .getView()
        mDropDownMenu.removeAndSetNewPopupMenuView(houseStylePopupView, 2)

    }

    private fun refreshDropMenuByHouseStyle(list: List<BillFilterBean>, view: FilterMultiView<HouseTypeResponse>) {

        // The title shows the view's own title when nothing is picked, the single name for one
        // choice, and "多选" for two or more.
        val title = when (list.size) {
            0 -> view.getTitleName()
            1 -> list[0].name
            else -> "多选"
        }
        mDropDownMenu.setTabText(title)
        mDropDownMenu.closeMenu()

    }

    private fun refreshDataByHouseStyle(list: List<BillFilterBean>) {
        // Joins the chosen ids with ", ", so ids 2 and 5 give "2, 5"; an empty choice stores an
        // empty string rather than removing the key.
        val styleStr = list.map {
            it.id
        }.toIntArray().joinToString()
        requestMap[KEY_STYLEIDS] = styleStr
        onRefresh()
    }

    override fun setMoreViewIndex(): Int = 3

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the bus subscriptions registered under this fragment, so area events no longer
        // reach the destroyed view.
        Bus.unregister(this)
    }

}
