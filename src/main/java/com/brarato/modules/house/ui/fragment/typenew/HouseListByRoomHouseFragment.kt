/*
 * Builds a house list screen with three drop-down filter tabs (area, bedroom count, more), and
 * keeps the chosen filters as keys in requestMap. Each choice updates that map and calls
 * onRefresh. An area event from the bus for this screen's biz type switches the city, clears the
 * other filters and rebuilds all popup views. Subclasses supply the bedroom options through
 * roomTypes.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.view.View

import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.brarato.modules.billcenter.service.entity.bean.BillFilterBean
import com.brarato.modules.filtermenu.ui.view.FilterMultiView
import com.brarato.modules.filtermenu.ui.view.FilterSingleView
import com.brarato.modules.house.service.entity.enumpackage.BedRoomsEnum
import com.brarato.modules.house.service.entity.eventbus.HouseFilterAreaEvent
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.service.entity.response.RoadArea

abstract class HouseListByRoomHouseFragment : AbstractHouseListFragment() {

    override fun setHeaders(): Array<String> {
        return arrayOf("区域", "居室", "筛选")
    }

    /**
     * The order must match setHeaders. Index 0 is an empty placeholder that
     * refreshPopupViewCityArea replaces after the first matching area event, and index 2 is the
     * view that setMoreViewIndex points to.
     */
    override fun setPopupViews(headers: Array<String>): MutableList<View> {
        return mutableListOf(
                View(context),
                getViewRoomType(roomTypes),
                getMoreView()
        )
    }

    override fun initBusObservable() {
        super.initBusObservable()
        //区域选择回调
        Bus.observe<HouseFilterAreaEvent>().subscribe {
            val cityArea = it.cityArea
            // Events for any other biz type fall through and are ignored.
            when (it.bizType) {
                setCurrentBizType() -> {
                    setSubTitleColorNormal()
                    // A new city sets cityId and drops the area, bedroom and more-filter keys, so
                    // choices made for the previous city are not sent with it.
                    requestMap[KEY_CITYID] = cityArea.id
                    requestMap.remove(KEY_AREAID)
                    requestMap.remove(KEY_BEDROOMS)
                    requestMap.remove("hasPics")
                    requestMap.remove("rentStatus")
                    requestMap.remove("orientations")
                    // The list reloads first, then the menu is closed, the titles are reset and
                    // every popup is rebuilt, so the tabs show the cleared state.
                    onRefresh()
                    mDropDownMenu.closeMenu()
                    mDropDownMenu.setTitlesInitialization()
                    refreshPopupViewCityArea(cityArea)
                    refreshPopupRoomType()
                    refreshPopupViewMore()
                }
                else -> {}
            }
        }.registerInBus(this)
    }

    //居室
    private fun refreshPopupRoomType() {
        val view = getViewRoomType(roomTypes)
        mDropDownMenu.removeAndSetNewPopupMenuView(view, 1)
    }

    //区域
    private fun refreshPopupViewCityArea(cityArea: CityArea) {
        val list = ArrayList<RoadArea>()
        // The prepended entry makes position 0 mean no area. A null areaList leaves it as the only
        // option.
        list.add(RoadArea(name = "不限"))
        list.addAll(cityArea.areaList ?: listOf())
        val view = FilterSingleView.Builder<RoadArea>(context)
                .setOptions(list)
                .setOptionToString { it.name }
                .setOptionId { it.id }
                .setDefault(0) { _, _ -> }
                .setOnItemClick { position, result ->
                    refreshDropMenuByCityArea(position, result)
                    refreshDataByCityArea(result)
                }
                .getView()
        mDropDownMenu.removeAndSetNewPopupMenuView(view, 0)
    }

    private fun refreshDropMenuByCityArea(position: Int, billFilterBean: BillFilterBean) {
        // Position 0 puts the default header text back instead of the entry's name.
        mDropDownMenu.setTabText(if (position == 0) "区域" else billFilterBean.name)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByCityArea(billFilterBean: BillFilterBean) {
        requestMap[KEY_AREAID] = billFilterBean.id
        onRefresh()
    }

    //"居室"
    private fun getViewRoomType(list: List<BedRoomsEnum>): View {
        return FilterMultiView.Builder<BedRoomsEnum>(context)
                .setTitle("居室")
                .setSpanCount(5)
                .setOptions(list)
                .setOptionToString { it.string }
                .setOptionId { it.id }
                .setOnChoice { beans, view ->
                    refreshDropMenuByRoomType(beans, view)
                    refreshDataByRoomType(beans)
                }
                .getView()
    }

    private fun refreshDropMenuByRoomType(beans: MutableList<BillFilterBean>, view: FilterMultiView<BedRoomsEnum>) {
        // With no choices the tab shows the view's title. With one it shows that choice's name,
        // and with two or more it shows "多选".
        val title = when (beans.size) {
            0 -> view.getTitleName()
            1 -> beans[0].name
            else -> "多选"
        }
        mDropDownMenu.setTabText(title)
        mDropDownMenu.closeMenu()
    }

    private fun refreshDataByRoomType(beans: MutableList<BillFilterBean>) {
        // The ids are joined with the default ", " separator, so ids 1 and 3 give "1, 3". An empty
        // selection stores an empty string instead of removing the key.
        val idArray = beans.map { it.id }.toIntArray()
        val string = idArray.joinToString()
        requestMap[KEY_BEDROOMS] = string
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with registerInBus(this) in initBusObservable.
        Bus.unregister(this)
    }

    override fun setMoreViewIndex(): Int {
        // The third tab, matching the "筛选" header and the getMoreView entry.
        return 2
    }

    companion object {
        const val KEY_CITYID = "cityId"
        const val KEY_AREAID = "areaId"
        const val KEY_BEDROOMS = "bedRooms"
    }

    /**
     * Read each time the bedroom popup is built, both at setup and after every city change.
     */
    abstract val roomTypes: List<BedRoomsEnum>

}
