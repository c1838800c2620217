/*
 * Shows a paged, filterable list of houses for the one business type passed in the arguments.
 * Drop-down filters and a horizontal quick-filter sub-menu both feed the same request map, and
 * each change reloads the first page. mCurrentIndex1 and mCurrentIndex2 let the drop-down and the
 * sub-menu mirror each other's selections. Each page zips the house list with a group-count
 * request and copies the counts onto matching items by estateId. Bus subscriptions made in
 * viewDidCreated push search keys and single-row reloads, and onDestroyView removes them.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v4.content.ContextCompat
import org.jetbrains.anko.bundleOf

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.cache.Configs
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.utils.LogUtil
import com.brarato.base.utils.RxJavaUtils
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.eightbitlab.rxbus.registerInBus
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.ext.execute
import com.brarato.ext.filterMap
import com.brarato.ext.hasPermission
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.form.model.Element
import com.brarato.modules.contract.ui.activity.HistoryContractActivity
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.filtermenu.data.api.HouseFilterApi
import com.brarato.modules.filtermenu.data.bean.RoadArea
import com.brarato.modules.filtermenu.data.event.FilterHouseBySearchEvent
import com.brarato.modules.filtermenu.data.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.ui.form.element.base.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.base.FilterSingleElement
import com.brarato.modules.filtermenu.ui.form.element.other.FilterAreaDoublePickerElement
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsHouse
import com.brarato.modules.filtermenu.ui.view.filterview.FilterHouseMoreView
import com.brarato.modules.house.detail.activity.HouseDetailActivity
import com.brarato.modules.house.service.api.HouseService
import com.brarato.modules.house.service.entity.HouseActionChangeEvent
import com.brarato.modules.house.service.entity.response.HouseGroupCountRep
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.house.service.entity.response.HouseItemZip
import com.brarato.modules.house.ui.adapter.HouseAdapter
import com.brarato.service.entity.bean.BaseBean
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.FilterHouseFloor
import com.brarato.service.entity.response.FilterHouseType
import com.brarato.ui.adapter.decoration.HouseDecoration
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.brarato.ui.popupwindow.PopHouseOperation
import com.brarato.ui.widget.HouseRadioGroupHorList
import com.brarato.ui.widget.HouseSelectCallBack

import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Consumer

import org.jetbrains.anko.internals.AnkoInternals

/**
 * List fragment that adds filter menus, a quick-filter sub-menu and a house count label on top of
 * the base list-with-filter behaviour.
 */
class HouseListFragment : BaseListWithFilterFragment<CommonResponse<HouseItemRep>, HouseItemRep>() {
    companion object {
        const val EXTRA_TYPE = "bizType"

        /**
         * Stores the enum as a Serializable under EXTRA_TYPE, where bizType reads it back.
         */
        fun newInstance(hbte: HouseBizTypeEnum) = HouseListFragment().apply {
            arguments = bundleOf(
                    EXTRA_TYPE to hbte
            )
        }
    }

    /**
     * The fragment must be built through newInstance. If the argument is absent, the cast of null
     * to a non-null type throws the first time bizType is read.
     */
    private val bizType by lazy { arguments?.getSerializable(EXTRA_TYPE) as HouseBizTypeEnum }
    /** more view elements**/
    private val moreElements by lazy { FilterHouseMoreView.createHouse(bizType) }
    /**filter biz house status*/
    private val filterHouseBizStatus by lazy { FilterViewsHouse.createFilterHouseBizStatus() }
    /** filter self house status*/
    private val filterHouseSelfStatus by lazy { FilterViewsHouse.createFilterHouseSelfStatus() }
    /**submenu tag value*/
    private var mCurrentIndex1: Int = -1//LEVEL1
    /**
     * Both indexes are -1 when nothing is selected. onSelected compares against them to find which
     * level changed, and the drop-down value listener rewrites them.
     */
    private var mCurrentIndex2: Int = -1//LEVEL2
    /**
     * Only one operation popup is kept; showPop dismisses the previous one before storing the
     * next.
     */
    private var mPopupWindowOperate: PopupWindow? = null

    /**
     * Stays null until addSubMenu runs, so earlier setCurrentIndex calls only update the stored
     * index.
     */
    private var houseRadioGroupHorList: HouseRadioGroupHorList? = null

    /**
     * 顶部筛选条件菜单
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: Map<String, Any>): Boolean {
        // The map is changed in place with clear and putAll rather than replaced, so other holders
        // of this reference see the new filters.
        val requestMap = requestMap as MutableMap<String, Any>
        val createInstance = DropDownMenuHelper.createInstance(context, dropDownMenu)
        // The first tab depends on the type: an area filter bound to the menu for BUILDING, and a
        // branch filter for every other type.
        if (bizType == HouseBizTypeEnum.BUILDING) {
            createInstance.addFilterView(FilterViewsHouse.createFilterHouseArea(bizType = bizType, dropDownMenu = dropDownMenu))
        } else {
            createInstance.addFilterView(FilterViews.createFilterViewBranch())
        }
        createInstance.addFilterView(filterHouseBizStatus)
                .addFilterView(filterHouseSelfStatus)
                .addFilterView(FilterHouseMoreView.createInstance(moreElements))
                .valueChange(Consumer { map ->
                    val requestMap1 = filterMap(requestMap, map)
                    // filterMap merges the current request with the menu output, and the result
                    // then replaces the map's whole contents.
                    requestMap.clear()
                    requestMap.putAll(requestMap1)
                    LogUtil.e("showDropDownMenu", requestMap.toString())
                    // Reloads the list before any building-specific data is fetched.
                    refreshFirstPage()
                    // When a building is chosen, its floors and house styles are reloaded into the
                    // More panel. The value must be an Int or the cast throws.
                    if (requestMap["buildingId"] != null) {
                        getBuildingDropPopupWindowData(requestMap["buildingId"] as Int, moreElements)
                    }
                    // Maps the chosen status back to a sub-menu index so the quick filter shows
                    // it. For example, houseBizStatus 7 gives index 3, and a missing or other
                    // value gives null, which clears the selection and stores -1.
                    when (requestMap["houseBizStatus"]) {
                        10 -> setCurrentIndex1(1)//即将离店
                        13 -> setCurrentIndex1(2)//签约中
                        7 -> setCurrentIndex1(3)//有欠款
                        8 -> setCurrentIndex1(5) //待收款
                        11 -> setCurrentIndex1(6) //已预定
                        9 -> setCurrentIndex1(7) //逾期未退款
                        else -> setCurrentIndex1(null)//不限
                    }
                    // The second level uses the same index row: status 1 gives index 0 and status
                    // 17 gives index 4. These are the inverse of the cases in onSelected.
                    when (requestMap["houseSelfStatus"]) {
                        1 -> setCurrentIndex2(0)
                        17 -> setCurrentIndex2(4)
                        else -> setCurrentIndex2(null)
                    }
                })
                .build()
        return true
    }

    /**
     * 设置subMenu Position1的值
     */
    private fun setCurrentIndex1(position: Int?) {
        // A null position is stored as -1, the same as the "no selection" initial value.
        houseRadioGroupHorList?.setCurrentIndex1(position)
        mCurrentIndex1 = position ?: -1
    }

    /**
     * 设置subMenu Position2的值
     */
    private fun setCurrentIndex2(position: Int?) {
        // Same rule as setCurrentIndex1, but for the second level.
        houseRadioGroupHorList?.setCurrentIndex2(position)
        mCurrentIndex2 = position ?: -1
    }

    /**
     * 请求房源列表内容
     */
    override fun getContentObservable(requestMap: Map<String, Any>): Observable<CommonResponse<HouseItemRep>>? {
        // Cast so bizType can be written into the request map itself, so the value stays in the
        // map after this call.
        val map = requestMap as MutableMap<String, Any>
        // Without SPACE_R no request is built and null is returned; getAdapterEmptyView shows
        // matching text for this case.
        return if (hasPermission("SPACE_R")) {
            map["bizType"] = bizType.typeId
            val houseService = BaseHttpMethod.getInstance().create(HouseService::class.java)
            // zip emits once both calls have emitted, pairing the list page with its group counts.
            // If either call fails, the combined stream fails.
            Observable.zip(houseService.getHouseList(map), houseService.getHouseListGroupCount(map),
                    BiFunction<CommonResponse<HouseItemRep>, CommonResponse<HouseGroupCountRep>, HouseItemZip> { t1, t2 -> HouseItemZip(t1, t2) })
                    .map {
                        val groupCountList = it.groupCounts.data
                        val houseItemList = it.houseItems.data
                        //根据group的房源id添加房源中的count
                        for (item1 in groupCountList) {
                            for (item2 in houseItemList) {
                                if (item1.estateId == item2.estateId) {
                                    item2.count = item1.count
                                }
                            }
                        }
                        // Only the list response goes downstream; the group-count response is
                        // dropped once its counts are copied.
                        return@map it.houseItems

                    }
        } else null
    }

    override fun getObservableResponseList(t: CommonResponse<HouseItemRep>): MutableList<HouseItemRep> {
        return t.data
    }

    override fun getAdapterEmptyView(): View {
        val view = super.getAdapterEmptyView()
        // Replaces the base empty text when the view lacks SPACE_R, the same case in which
        // getContentObservable returns null.
        if (!view.hasPermission("SPACE_R")) view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_empty).text = "暂无浏览权限"
        return view
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        recyclerView.apply {
            setBackgroundColor(ContextCompat.getColor(context, R.color.background))
            addItemDecoration(HouseDecoration(bizType, object : HouseDecoration.DecorationCallback {
                // Gives the decoration the item at the position, or null while the adapter has no
                // data.
                override fun getGroupInfo(position: Int) = baseQuickAdapter.run {
                    if (data.isNullOrEmpty()) null else data[position]
                }
            }))
        }
    }

    override fun showContentDataRefresh(t: CommonResponse<HouseItemRep>, pageNum: Int) {
        super.showContentDataRefresh(t, pageNum)
        // Uses the response's count field for the label, not the size of the loaded page.
        // showContentDataMore does the same.
        tvCount.text = String.format(getString(R.string.format_house_count), t.count)
    }

    override fun showContentDataMore(t: CommonResponse<HouseItemRep>, pageNum: Int) {
        super.showContentDataMore(t, pageNum)
        tvCount.text = String.format(getString(R.string.format_house_count), t.count)
    }

    override fun showContentEmptyView() {
        super.showContentEmptyView()
        tvCount.text = "0套"
    }

    /**
     * The label shows the count passed in; the adapter data is not touched here.
     */
    override fun removeItem(count: Int) {
        tvCount.text = String.format(getString(R.string.format_house_count), count)

    }

    override fun getContentAdapter(): BaseQuickAdapter<HouseItemRep, BaseViewHolder> {
        val houseAdapter = HouseAdapter().apply {
            setHasStableIds(true)
        }
        houseAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (position < 0 || position >= adapter.data.size) return@setOnItemChildClickListener
            // The tapped position is stored in refreshLoadingHelper before the child id is
            // dispatched.
            refreshLoadingHelper.setPosition(position)
            when (view.id) {
                // The clicked child's id picks the action: contract history, detail page, or the
                // operation popup for that row.
                R.id.btn_his_contract -> jumpTHistoryContract(adapter.data[position] as HouseItemRep)
                R.id.btn_house_detail -> jumpTHouseDetail(adapter.data[position] as HouseItemRep)
                R.id.ll_add_options -> showPop(adapter.data[position] as HouseItemRep, position)
            }
        }
        return houseAdapter
    }

    /** 打开subMenu PopWindow */
    fun showPop(detail: HouseItemRep, position: Int) {
        val mPopCustomRoom = PopHouseOperation(detail, position)
        // Closes any popup still open, so only one operation popup is shown at a time.
        mPopupWindowOperate?.dismiss()
        // Shows the popup full width at the bottom of the window's decor view. The context must be
        // an Activity or the cast throws.
        mPopupWindowOperate = PopupWindowManager.getInstance().showPop(mPopCustomRoom, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, (context as Activity).window.decorView, Gravity.BOTTOM, 0, 0)
    }


    /**
     * 跳转到合同历史列表
     */
    fun jumpTHistoryContract(detail: HouseItemRep) {
        // Opens contract history only with FMCON_R; otherwise it shows an error message and does
        // not navigate.
        if (hasPermission("FMCON_R")) {
            startActivity(AnkoInternals.createIntent(context!!, HistoryContractActivity::class.java, arrayOf(
                    "houseId" to detail.houseId,
                    "roomId" to detail.roomId,
                    "bizType" to bizType.typeId
            )))
        } else showError(R.string.tip_no_view_tenant_list_permission)
    }

    /**
     * 跳转到详细页
     */
    fun jumpTHouseDetail(detail: HouseItemRep) {
        // Passes the same three extras as the history screen but does no permission check.
        AnkoInternals.internalStartActivity(context!!, HouseDetailActivity::class.java, arrayOf(
                "houseId" to detail.houseId,
                "roomId" to detail.roomId,
                "bizType" to bizType.typeId
        ))
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseItemRep, BaseViewHolder>, view: View, position: Int) {
    }

    override fun getFirstContent() {
    }

    /**
     * Runs in this order: bus subscriptions, sub-menu, count label shown, then a city fetch for
     * ROOM and HOUSE types only.
     */
    override fun viewDidCreated() {
        super.viewDidCreated()
        initBusObservable()
        addSubMenu()
        tvCount.visibility = View.VISIBLE
        if (bizType == HouseBizTypeEnum.ROOM || bizType == HouseBizTypeEnum.HOUSE) getCityData()
    }

    /**
     * observable
     */
    private fun initBusObservable() {
        // A search event writes its string under its own key in the request map and reloads the
        // first page.
        Bus.bus.ofType(FilterHouseBySearchEvent::class.java).subscribe {
            requestMap[it.keyName] = it.string
            refreshFirstPage()
        }.registerInBus(this)

        // Switching pages in the view pager closes any open drop-down.
        Bus.bus.ofType(FilterViewPagerChangeEvent::class.java).subscribe {
            dropDownMenu.closeMenu()
        }.registerInBus(this)

        Bus.bus.ofType(HouseActionChangeEvent::class.java).subscribe {
            // Reloads only the affected row, passing its position, position + 1 and 1.
            againRequestItem(it.position, it.position + 1, 1)
        }.registerInBus(this)
    }


    /**
     * 添加快捷筛选子菜单
     */
    private fun addSubMenu() {

        // Full width with 16dp side margins and 10dp top margin inside the subMenu container.
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(16f.dpInt(), 10f.dpInt(), 16f.dpInt(), 0)
        houseRadioGroupHorList = HouseRadioGroupHorList.createCustomListItem(context!!).apply {
            setSelectedCallback(object : HouseSelectCallBack {
                override fun onSelected(currentIndex1: Int, currentIndex2: Int) {
                    // Only a level that actually changed is re-applied. Each re-applied level sets
                    // the filter's value and emits on its value stream, which can lead to another
                    // reload.
                    if (mCurrentIndex2 != currentIndex2) {
                        //二级
                        when (currentIndex2) {
                            0 -> {
                                // The tab position is set before the value is changed; it is reset
                                // to -1 after both levels are handled.
                                dropDownMenu.setCurrentTabPosition(4)
                                filterHouseSelfStatus.setValue(BaseBean(1, "空房可租"))
                            }
                            4 -> {
                                dropDownMenu.setCurrentTabPosition(4)
                                filterHouseSelfStatus.setValue(BaseBean(17, "维修"))
                            }
                            else -> {
                                dropDownMenu.setCurrentTabPosition(4)
                                filterHouseSelfStatus.setValue(null)
                            }
                        }
                        // Emitting the filter itself signals its new value, the same way a
                        // selection made in the drop-down would.
                        filterHouseSelfStatus.getValueChange().onNext(filterHouseSelfStatus)
                    }
                    //LEVEL1
                    if (mCurrentIndex1 != currentIndex1) {
                        when (currentIndex1) {
                            1 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(10, "即将离店"))
                            }
                            2 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(13, "租客签约中"))
                            }
                            3 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(7, "有欠款"))
                            }
                            5 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(8, "待收款"))
                            }
                            6 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(11, "已预定"))
                            }
                            7 -> {
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(BaseBean(9, "逾期未退款"))
                            }
                            else -> {
                                // Any index without a case, including -1, clears the
                                // business-status filter.
                                dropDownMenu.setCurrentTabPosition(2)
                                filterHouseBizStatus.setValue(null)
                            }
                        }
                        // Signals the business-status filter's new value, as for the second level
                        // above.
                        filterHouseBizStatus.getValueChange().onNext(filterHouseBizStatus)
                    }
                    // Stored after both checks, so the next callback compares against this
                    // selection.
                    mCurrentIndex1 = currentIndex1
                    mCurrentIndex2 = currentIndex2
                    dropDownMenu.setCurrentTabPosition(-1)

                }
            })
        }
        // The quick-filter row is placed in the base class's subMenu container.
        subMenu.addView(this.houseRadioGroupHorList, layoutParams)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the three subscriptions registered with registerInBus(this), so they do not keep
        // updating a destroyed view.
        Bus.unregister(this)
    }


    /**************************************网络请求************************************************/

    /**
     * 获取城市信息
     */
    private fun getCityData() {
        // Loads the cities with their area lists for this type, puts them into the More panel's
        // city picker, and then chooses the starting cityId.
        BaseHttpMethod.getInstance().create(HouseFilterApi::class.java)
                .getListPositionByApt(bizType.typeId)
                .compose(RxJavaUtils.observableToMain())
                .subscribe(
                        CommonSubscribe.newInstanceWithOutProgress(Consumer { list ->
                            list.forEach {
                                (it.areaList as? MutableList<RoadArea>)?.add(0, RoadArea(0, 0, "不限"))
                            }
                            //设置城市信息
                            for (item in moreElements) {
                                // Only the element tagged "doubleCity" that is also a
                                // FilterAreaDoublePickerElement gets the options; other elements
                                // are left unchanged.
                                if (item.tag == "doubleCity" && item is FilterAreaDoublePickerElement) {
                                    item.setOptions(list)
                                }
                            }
                            //获取默认城市的id
                            val configCity = Configs.city
                            // The default city is matched by name against Configs.city. For
                            // example, names [A, B] with Configs.city B give index 1, and no match
                            // falls back to index 0.
                            val citys = list.map { it.name }
                            var index = citys.indexOf(configCity)
                            if (index == -1) index = 0
                            // The chosen city's id goes into the shared map before the reload, so
                            // the first page is already filtered by city.
                            requestMap["cityId"] = list[index].id
                            refreshFirstPage()
                        }))
    }

    /**
     * 获取楼栋楼层和户型
     */
    private fun getBuildingDropPopupWindowData(buildingId: Int, list: ArrayList<Element<*>>) {
        // Both requests are built before their target elements are found, and they run only
        // through execute below.
        val api = BaseHttpMethod.getInstance().create(HouseFilterApi::class.java)
        val floor = api.getFloors(buildingId)
        val buildingHouseStyle = api.getBuildingHouseStyle(buildingId)
        var houseTypeElement: FilterMultiElement<FilterHouseType>? = null
        var floorElement: FilterSingleElement<FilterHouseFloor>? = null
        // Elements with a null tag are skipped. If two elements share a tag, the last one found is
        // used.
        list.forEach {
            when (it.tag ?: return@forEach) {
                "floorId" -> {
                    floorElement = it as FilterSingleElement<FilterHouseFloor>
                }
                "styleIds" -> {
                    houseTypeElement = it as FilterMultiElement<FilterHouseType>
                }
            }
        }
        // merge delivers each response separately, in whichever order they arrive, so the consumer
        // checks each one's type on its own.
        val zip = Observable.merge(floor, buildingHouseStyle)
        execute(zip, this,
                CommonSubscribe.newInstanceWithOutProgress(Consumer {
                    // A CommonResponse is treated as the floor list, and a plain list as the house
                    // styles.
                    if (it is CommonResponse<*>) {
                        @Suppress("UNCHECKED_CAST")
                        it as CommonResponse<FilterHouseFloor>
                        floorElement?.setOptions(it.data)
                    } else if (it is MutableList<*>) {
                        @Suppress("UNCHECKED_CAST")
                        it as List<FilterHouseType>
                        houseTypeElement?.setOptions(it)
                    }
                }, Consumer {
                    // On an error both option lists are set to null, which also clears whatever
                    // data arrived first.
                    floorElement?.setOptions(null)
                    houseTypeElement?.setOptions(null)
                }))
    }


}
