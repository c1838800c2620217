/*
 * Hosts the house lists behind a filter title bar. It reads the saved city name and asks the
 * presenter for house counts, and the showType callbacks choose which room, house and building
 * list tabs appear. For each business type it keeps the list of selectable areas (citysMap) and
 * the chosen area (cityMap). Switching tabs maps the tab title to a HouseBizTypeEnum and shows
 * that type's chosen area in the title bar. Area picks, default areas and search keywords go out
 * as Bus events, so the list fragments learn of filters only through events.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.ViewGroup
import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.LocalApplication
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.getPx
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.ui.fragment.AbstractFilterMvpFragment
import com.brarato.modules.house.service.entity.eventbus.HouseFilterAreaEvent
import com.brarato.modules.house.service.entity.response.CityArea
import com.brarato.modules.house.service.presenter.HouseFilterPresenter
import com.brarato.modules.house.service.presenter.view.HouseFilterView
import com.brarato.modules.house.ui.pop.CityPop
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.SharedPreferencesUtils
import com.yyydjk.library.DeviceUtils

class HouseWithFilterFragment : AbstractFilterMvpFragment<HouseFilterView, HouseFilterPresenter>(), HouseFilterView {
    /**
     * Stays null until refreshByCheckChangeTitleName first maps a tab title, so lookups keyed by
     * it return null before then.
     */
    private var mBizType: HouseBizTypeEnum? = null


    /**
     * Chosen area per business type, written by popup picks and by saveDefaultCity, and read back
     * when a tab becomes current.
     */
    private val cityMap = HashMap<HouseBizTypeEnum, CityArea>()
    private lateinit var mCityName: String
    /**
     * Areas offered in the city popup per business type, filled only by savePopupDataInLocal.
     */
    private val citysMap = HashMap<HouseBizTypeEnum, List<CityArea>>()

    override fun createFragments(): ArrayList<Fragment>? {
        return null
    }

    override fun setSearchHint(): String? {
        return "搜: 小区名、小区地址、房间号、房源编号"
    }

    override fun setTitleNames(): ArrayList<String>? {
        return null
    }

    override fun createPresent(): HouseFilterPresenter {
        return HouseFilterPresenter(context, this, this)
    }

    override fun viewDidCreated() {
        // mCityName is lateinit and initTitleBar reads it, so it is set before the base setup runs
        // to keep that read from throwing.
        initSharePreferences()
        super.viewDidCreated()
    }

    private fun initSharePreferences() {
        // Falls back to "城市" when no city was stored; the cast assumes the stored value is a
        // String.
        val cityData = SharedPreferencesUtils.get(
                LocalApplication.getContext(),
                "cityName", "城市") as String

        mCityName = cityData
        mPresent.getHouseCount(mCityName)
    }


    /**
     * 显示类型为多个时对应的tab
     * 合租
     * 整租
     * 独栋
     */
    override fun showTypeAll() {
        // Titles and fragments are paired by index, and the titles must match the strings that
        // refreshByCheckChangeTitleName and setRadioButtonId switch on.
        setTitlesFragments(arrayListOf("合租", "整租", "独栋"),
                arrayListOf(HouseListByRoomFragment(),
                        HouseListByHouseFragment(),
                        HouseListByBuildingFragment()))
    }

    /**
     * 显示类型为合租/整租时对应的tab
     * 合租
     * 整租
     */
    override fun showTypeAptRoom() {
        setTitlesFragments(arrayListOf("合租", "整租"),
                arrayListOf(HouseListByRoomFragment(),
                        HouseListByHouseFragment()))
    }

    /**
     * 显示类型为整租/独栋时对应的tab
     * 整租
     * 独栋
     */
    override fun showTypeAptBuilding() {
        setTitlesFragments(arrayListOf("整租", "独栋"),
                arrayListOf(HouseListByHouseFragment(),
                        HouseListByBuildingFragment()))
    }

    /**
     * 显示类型为合租/独栋时对应的tab
     * 合租
     * 独栋
     */
    override fun showTypeRoomBuilding() {
        setTitlesFragments(arrayListOf("合租", "独栋"),
                arrayListOf(HouseListByRoomFragment(),
                        HouseListByBuildingFragment()))
    }

    /**
     * 显示类型为合租时对应的tab
     * 合租
     */
    override fun showTypeRoom() {
        setTitlesFragments(arrayListOf("合租"),
                arrayListOf(HouseListByRoomFragment()))
    }
    /**
     * 显示类型为整租时对应的tab
     * 整租
     */
    override fun showTypeApt() {
        setTitlesFragments(arrayListOf("整租"),
                arrayListOf(HouseListByHouseFragment()))
    }
    /**
     * 显示类型为独栋时对应的tab
     * 独栋
     */
    override fun showTypeBuilding() {
        setTitlesFragments(arrayListOf("独栋"),
                arrayListOf(HouseListByBuildingFragment()))
    }

    override fun initTitleBar() {
        super.initTitleBar()
        mTitleBar
                .setLeftText(mCityName)
                .setLeftTextImageRightResource(R.drawable.arrow_down)
                .setLeftClickListener { showCityPopWindow() }
    }

    private fun showCityPopWindow() {
        // Null when the current type has no saved list yet or no tab has been mapped, and CityPop
        // then gets null.
        val cityAreaList = citysMap[mBizType]
        val cityPop = CityPop(context, cityAreaList)
        cityPop.setOnDismissListener { mTitleBar.setLeftTextImageRightResource(R.drawable.arrow_down) }
        // A pick updates the title, tells the list fragments of that type through the Bus, and
        // remembers the area so the tab can restore it later.
        cityPop.setOnItemChickListener { cityArea ->
            setCityName(cityArea)
            Bus.send(HouseFilterAreaEvent(mBizType!!, cityArea))
            cityMap[mBizType!!] = cityArea
        }

        var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT  //内容不超出屏幕上下限不填写
        // More than 9 areas caps the popup at half the screen height, e.g. 1920 px tall gives 960;
        // otherwise it wraps its content.
        if ((cityAreaList?.size ?: 0) > 9) {
            height = (DeviceUtils.getScreenSize(context).y * 0.5).toInt()
        }

        PopupWindowManager.getInstance()
                .showPop(cityPop,
                        R.layout.layout_popupwindow_search,
                        getPx(100),
                        height,
                        mTitleBar, Gravity.TOP,
                        getPx(12), 0)

        // Shows the arrow up while the popup is open; the dismiss listener sets it back to down.
        mTitleBar.setLeftTextImageRightResource(R.drawable.arrow_up)
    }

    private fun setCityName(cityArea: CityArea) {
        mTitleBar.setLeftText(cityArea.name)
    }

    override fun refreshByCheckChangeTitleName(position: Int, titleName: String) {
        // Any title other than the first two maps to BUILDING, matching the else branch of
        // setRadioButtonId.
        mBizType = when (titleName) {
            "合租" -> HouseBizTypeEnum.ROOM
            "整租" -> HouseBizTypeEnum.HOUSE
            else -> HouseBizTypeEnum.BUILDING
        }
        val cityArea = cityMap[mBizType]
        // With no area chosen yet for this type, the title keeps showing the previous text.
        cityArea?.let {
            setCityName(cityArea)
        }
        changeFragment(position) //切换界面
    }

    override fun savePopupDataInLocal(cityAreas: List<CityArea>, bizType: HouseBizTypeEnum) {
        citysMap[bizType] = cityAreas
    }

    override fun saveDefaultCity(cityArea: CityArea, bizType: HouseBizTypeEnum) {
        cityMap[bizType] = cityArea
        // The title changes only if this type's tab is current, but the event is still sent so
        // that type's list can filter.
        if (mBizType == bizType)
            setCityName(cityArea)
        Bus.send(HouseFilterAreaEvent(bizType, cityArea))
    }

    override fun toSearchBySearchKey(string: String) {
        Bus.send(FilterBySearchEvent(string))
    }

    override fun setRadioButtonId(titleName: String): Int {
        // Unknown titles fall through to rb_building, like the biz type mapping above.
        return when (titleName) {
            "合租" -> R.id.rb_room
            "整租" -> R.id.rb_apt
            else -> R.id.rb_building
        }
    }
}
