/*
 * Loads grouped house content, flattens the groups into one list with pinned group headers, and
 * filters that list through a row of rent-status buttons plus a "more" filter panel. Every filter
 * change, whether from the buttons, the panel or a bus search event, is written into requestMap
 * and followed by onRefresh. The rent-status, photo and orientation choices are kept in fields so
 * the panel can be restored when it reopens and the tab label can show the active filters.
 * Subclasses supply the business type and the panel's tab index. A child-view tap checks contract
 * history before offering a new contract or booking.
 */
package com.brarato.modules.house.ui.fragment.typenew

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brarato.app.Constant
import com.chad.library.adapter.base.BaseQuickAdapter
import com.eightbitlab.rxbus.Bus
import com.eightbitlab.rxbus.registerInBus
import com.freeler.iosdialog.IOSDialog
import com.brarato.R
import com.brarato.app.enumpackage.ContractActionEnum
import com.brarato.app.enumpackage.HouseBizTypeEnum
import com.brarato.app.ext.onClick
import com.brarato.app.ext.px
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.form.helper.Form
import com.brarato.modules.contract.service.api.ContractService
import com.brarato.modules.contract.service.entity.response.HistoryContractResponse
import com.brarato.modules.contract.ui.activity.BookActivity
import com.brarato.modules.contract.ui.activity.TenantActivity
import com.brarato.modules.filtermenu.service.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.service.event.FilterViewPagerChangeEvent
import com.brarato.modules.filtermenu.ui.form.element.FilterMultiElement
import com.brarato.modules.filtermenu.ui.form.element.FilterSingleElement
import com.brarato.modules.filtermenu.ui.view.FilterMoreView
import com.brarato.modules.house.service.entity.enumpackage.PicStatusEnum
import com.brarato.modules.house.service.entity.enumpackage.RentStatusEnum
import com.brarato.modules.house.ui.activity.detail.HouseDetailActivity
import com.brarato.modules.house.ui.adapter.HouseStatusAdapter
import com.brarato.modules.house.ui.element.create.HouseMoreViewElement
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.HouseContentResponse
import com.brarato.service.entity.response.SearchHouseResponse
import com.brarato.service.manager.UserManager
import com.brarato.service.model.BaseHttpMethod
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.activity.PopContractTip
import com.brarato.ui.adapter.decoration.DecorationCallback
import com.brarato.ui.adapter.decoration.PinnedSectionDecoration
import com.brarato.ui.base.BaseRefreshLoadMoreWithFilterFragment
import com.brarato.ui.popupwindow.PopupWindowManager
import com.brarato.utils.EmptyUtils
import com.brarato.utils.MapRemoveNullUtil
import com.brarato.utils.ToastUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.jetbrains.anko.bundleOf

/**
 * desc 房间首页，楼盘，公寓和房间 Fragment
 */
abstract class AbstractHouseListFragment : BaseRefreshLoadMoreWithFilterFragment<HouseContentResponse, HouseContentResponse.DataBean.ChildListBean>() {

    //新增合同确认弹框
    private var noticeDialog: IOSDialog? = null

    /**
     * Built in getMoreView and null until then, so the form sync in setChangeSubMenu does nothing
     * if a button is tapped before the panel exists.
     */
    private var mFilterMoreView: FilterMoreView<String>? = null

    //二级子分类按钮
    private lateinit var forRent: TextView
    /**
     * These buttons, with forRent above, are lateinit and assigned only in addSubMenu;
     * setSubTitleColorNormal, setSubCheck and setChangeSubMenu all touch them, so they must not
     * run before viewDidCreated.
     */
    private lateinit var isRent: TextView
    private lateinit var isBooking: TextView
    private lateinit var newCollocation: TextView
    /**
     * The rent-status filter shared by the sub-menu buttons, the panel (through setSubCheck) and
     * the restore step on popup show; ALL means no button is highlighted.
     */
    private var mRentStatusEnum: RentStatusEnum = RentStatusEnum.ALL
    //筛选参数集合
    private var mMap: MutableMap<String, Any>? = null
    //表单内容
    private var mForm: Form? = null
    //照片状态
    private var mHasPic: PicStatusEnum? = null
    //朝向
    private val mOrientationsList = ArrayList<String>()

    /**
     * Writes the page size into requestMap before the base class loads, so every request carries
     * it.
     */
    override fun getNetData() {
        requestMap["pageSize"] = Constant.HOUSE_PAGE_SIZE
        super.getNetData()
    }

    /**
     * Runs after the base setup; addSubMenu is what assigns the lateinit buttons, so every later
     * recolouring path depends on this call.
     */
    override fun viewDidCreated() {
        super.viewDidCreated()
        initBusObservable()
        addSubMenu()
        tvCount.visibility = View.VISIBLE
        //去掉加载更多
        setIsAllowLoadMore(false)
    }



    //更多筛选菜单的位置
    abstract fun setMoreViewIndex(): Int


    /**
     * Open so subclasses can extend it. A search event stores its key and value in requestMap and
     * refreshes, so the term persists until the same key is overwritten. Both subscriptions are
     * registered against this fragment and removed by Bus.unregister in onDestroyView.
     */
    open fun initBusObservable() {
        Bus.observe<FilterBySearchEvent>()
                .subscribe {
                    requestMap[it.keyName] = it.string
                    onRefresh()
                }
                .registerInBus(this)

        Bus.observe<FilterViewPagerChangeEvent>()
                .subscribe {
                    //关闭菜单
                    mDropDownMenu.closeMenu()
                }
                .registerInBus(this)
    }


    /**
     * 添加二级子分类
     */
    private fun addSubMenu() {
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants, so the row spans the
        // full width and wraps its height.
        val linearLayout = LinearLayout(context)
        linearLayout.orientation = LinearLayout.HORIZONTAL
        linearLayout.layoutParams = LinearLayout.LayoutParams(-1, -2)
        // The button order here sets the on-screen order; each click passes its own view and
        // status so setChangeSubMenu can highlight it.
        forRent = getSubTextView("待租")
        isRent = getSubTextView("已租")
        isBooking = getSubTextView("预定")
        newCollocation = getSubTextView("新收配置")
        forRent.onClick {
            setChangeSubMenu(forRent, RentStatusEnum.FOR_RENT)
        }
        linearLayout.addView(forRent)

        isRent.onClick {
            setChangeSubMenu(isRent, RentStatusEnum.IS_RENT)
        }
        linearLayout.addView(isRent)

        isBooking.onClick {
            setChangeSubMenu(isBooking, RentStatusEnum.IS_BOOKING)
        }
        linearLayout.addView(isBooking)

        newCollocation.onClick {
            setChangeSubMenu(newCollocation, RentStatusEnum.NEW_COLLOCATION)
        }
        linearLayout.addView(newCollocation)
        mSubMenu.addView(linearLayout)
    }

    private fun getSubTextView(name: String): TextView {
        val textView = TextView(context)
        // A zero width with weight 1 makes the four buttons share the row equally, whatever their
        // text length.
        val linearParams = LinearLayout.LayoutParams(0, -2, 1.0f)
        linearParams.setMargins(10.px, 5.px, 10.px, 5.px)
        textView.layoutParams = linearParams
        with(textView) {
            gravity = Gravity.CENTER
            setPadding(0, 5.px, 0, 5.px)
            text = name
            textSize = 14.0f
            setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            setTextColor(ContextCompat.getColor(context, R.color.black))
            maxLines = 1
        }
        return textView
    }

    /**
     * 切换第二级按钮
     * @view TextView
     * @rentStatusEnum 在这个函数里面设置参数
     */
    internal fun setChangeSubMenu(view: TextView, rentStatusEnum: RentStatusEnum) {
        // Toggles the filter: all buttons go black first, then tapping the active status clears it
        // to ALL with nothing highlighted, and tapping another status highlights that one. For
        // example, with FOR_RENT active, tapping forRent gives ALL, while tapping isRent gives
        // IS_RENT.
        setSubTitleColorNormal()
        if (mRentStatusEnum === rentStatusEnum) {
            mRentStatusEnum = RentStatusEnum.ALL
            setMoreViewText(mRentStatusEnum)
        } else {
            mRentStatusEnum = rentStatusEnum
            view.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            setMoreViewText(mRentStatusEnum)
        }
        //同步元素
        mFilterMoreView?.getForm()?.getElementByTag("rentStatus")?.let {
            val filterElement = it as? FilterSingleElement<*>
            filterElement?.setChoice(mRentStatusEnum.string)
        }
        // The id is written even for ALL, replacing any earlier rentStatus value, and then the
        // list reloads.
        requestMap["rentStatus"] = mRentStatusEnum.id
        onRefresh()
    }

    /**
     * 设置筛选中文本显示,如果没有筛选条件则显示筛选
     * @rentStatusEnum 当前租住状态
     */
    private fun setMoreViewText(rentStatusEnum: RentStatusEnum) {
        // Once the status is cleared, the rentStatus entry from the last panel confirm is dropped
        // so it no longer counts toward the label.
        if (rentStatusEnum === RentStatusEnum.ALL) {
            mMap?.remove("rentStatus" )
        }
        // Chooses the label. With an empty map, or one holding only rentStatus, the label is the
        // status name, or the default when ALL. With one other key, the label is that key's value
        // when ALL, otherwise the multi-select label. Example: mMap = {hasPics=2} and tapping
        // isRent gives size 1 with no rentStatus key, so the multi-select label.
        val size = mMap?.size ?: 0
        val mapContainsOnlyRenStatus = if (size == 1) {
            mMap?.containsKey("rentStatus") ?: false
        } else false
        //去掉待租筛选后为空，显示子视图，否则显示主视图
        val str = if(size == 0 || mapContainsOnlyRenStatus){
            if (rentStatusEnum === RentStatusEnum.ALL) "筛选" else rentStatusEnum.string
        }else{
            when (size) {
                1 -> {
                    if (rentStatusEnum === RentStatusEnum.ALL) getOneValue(mMap!!) else "多选"
                }
                else -> "多选"
            }
        }
        // setMoreViewIndex tells the drop-down menu which tab holds this label.
        mDropDownMenu.setTabText(str, setMoreViewIndex())
    }

    /**
     * 获取房间数据
     */
    override fun getContentObservable(map: Map<String, Any>): Observable<HouseContentResponse>? {
        // Writes bizType into requestMap on each load, while the request itself is sent with the
        // map argument. Without the SPACE_R permission no observable is returned.
        requestMap["bizType"] = setCurrentBizType().typeId
        return if(UserManager.getInstance().hasPermission("SPACE_R"))
            BaseHttpMethod.getInstance().create(ContentService::class.java)
                    .getHouseContentData(map)
                    //把分类信息写入每个子项
                    .map {
                        val data = it.data
                        if(EmptyUtils.isNotEmpty(data)){
                            for (dataBean in data){
                                for (bean in dataBean.childList){
                                    bean.typeCounts = dataBean.houseCount
                                    bean.typeName = dataBean.name
                                    bean.typeId = dataBean.id
                                }
                            }
                        }
                        it
                    }
        else null
    }

    /**
     * 合并所有分类下的子项
     */
    override fun getObservableResponseList(t: HouseContentResponse): List<HouseContentResponse.DataBean.ChildListBean> {
        // Appends children group by group, so items from one group stay contiguous, which the
        // pinned headers rely on.
        val arrayList = ArrayList<HouseContentResponse.DataBean.ChildListBean>()
        val data = t.data
        for (dataBean in data) {
            arrayList.addAll(dataBean.childList)
        }
        return arrayList
    }

    /**
     * 子条目点击
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // dataList is the flattened list, so position indexes it directly. The detail screen
        // receives the item and the subclass's business type.
        val houseInfo = dataList[position]
        skipActivity(HouseDetailActivity::class.java, bundleOf("houseInfo" to houseInfo, "bizType" to setCurrentBizType()))
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Headers come from the group fields set in getContentObservable. Positions below 1 are
        // clamped to 0, so -1 reads the first item. An empty list yields id 0 and empty strings.
        recyclerView.addItemDecoration(PinnedSectionDecoration(context!!, object : DecorationCallback {
            override fun getGroupId(position: Int): Long {
                return if (EmptyUtils.isEmpty(dataList)) 0 else dataList[if (position < 1) 0 else position].typeId.toLong()
            }
            //第一行文字
            override fun getGroupFirstLine(position: Int): String {
                return if (EmptyUtils.isEmpty(dataList)) "" else dataList[if (position < 1) 0 else position].typeName ?: ""
            }
            override fun getGroupFirstLineCount(position: Int): String {
                return if (EmptyUtils.isEmpty(dataList)) "" else dataList[if (position < 1) 0 else position].typeCounts.toString() + "套"
            }
        }))
    }


    override fun getContentAdapter(): BaseQuickAdapter<*, *> {
        val houseStatusAdapter = HouseStatusAdapter(R.layout.item_house_type_layout, dataList)
        // Only a child-view click inside an item opens the add dialog; a tap on the whole item
        // goes to onItemClickListener instead.
        houseStatusAdapter.setOnItemChildClickListener { adapter, view, i -> showDialogAddHouse(dataList[i]) }
        return houseStatusAdapter
    }

    /**
     * 添加到出租配置事件
     * 添加前判断是否可以添加合同，如果有操作合同，就不能继续操作
     * @childListBean 原信息
     */
    private fun showDialogAddHouse(childListBean: HouseContentResponse.DataBean.ChildListBean) {
        // Queries contract history for the house, room and business type. A building item, where
        // buildingId > 0 (e.g. 12), is sent as 3; any other item sends its own bizType. The result
        // is handled on the main thread. If any history entry has actionStatus 4, 6 or 8, a
        // contract tip popup is shown; otherwise a two-button dialog offers a contract or a
        // booking.
        val bundle = Bundle()
        val searchHouseResponse = getSearchHouseResponse(childListBean)
        val map = HashMap<String, Any>()
        map["houseId"] = childListBean.houseId
        map["roomId"] = childListBean.roomId
        //bizType == 3 表示楼栋
        map["bizType"] = if (childListBean.buildingId > 0) 3 else childListBean.bizType
        BaseHttpMethod.getInstance().create(ContractService::class.java)
                .historyContracts2(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        CommonSubscribe.newInstanceWithOutProgress<List<HistoryContractResponse>>(context, Consumer { list: List<HistoryContractResponse> ->
                            if (list.any { it.actionStatus == 4 || it.actionStatus == 6 || it.actionStatus == 8 }) {
                                searchHouseResponse.contractId = childListBean.contractId
                                bundle.putSerializable("searchHouse", searchHouseResponse)
                                // The popup receives the full history list and the bundle, and is
                                // centred on the root view at full width and wrapped height.
                                val contractTip = PopContractTip(context!!, list, bundle, true)
                                PopupWindowManager.getInstance().showPop(contractTip,
                                        R.layout.contract_tip_popup_window, -1, -2,
                                        tvCount.rootView, Gravity.CENTER, 0, 0)
                            } else {
                                //允许添加
                                bundle.putSerializable("searchHouse", searchHouseResponse)
                                // Stored so onDestroyView can dismiss it if the view goes away
                                // while it is open.
                                noticeDialog = IOSDialog.Builder(context)
                                        .setTitle("添加新的合同或者预定")
                                        .setNegativeText("合同").setPositiveText("预定")
                                        .setOnNegativeClickListener(object : IOSDialog.OnClickNegativeListener {
                                            override fun onClick(v: View?, alertDialog: AlertDialog?) {
                                                // The permission is checked only on click. Without
                                                // it a toast is shown and the dialog stays open;
                                                // with it the action type is added to the bundle
                                                // before opening the tenant screen.
                                                if (ContractPermission.hasCreateTenantPermission()) {
                                                    bundle.putSerializable("actionType", ContractActionEnum.ACTION_CREATE)
                                                    skipActivity(TenantActivity::class.java, bundle)
                                                    alertDialog!!.dismiss()
                                                } else {
                                                    ToastUtils.showShort(context,
                                                            getString(R.string.tip_no_add_tenant_contract_permission))
                                                }
                                            }
                                        })
                                        .setOnPositiveClickListener(object : IOSDialog.OnClickPositiveListener {
                                            override fun onClick(v: View, alertDialog: AlertDialog) {
                                                // Booking uses the same bundle, but without an
                                                // action type.
                                                if (ContractPermission.hasBookPermission()) {
                                                    skipActivity(BookActivity::class.java, bundle)
                                                    alertDialog.dismiss()
                                                } else {
                                                    ToastUtils.showShort(context,
                                                            getString(R.string.tip_no_add_book_contract_permission))
                                                }
                                            }
                                        })
                                        .show()
                            }
                        })
                )
    }


    /**
     * 新增合同或者预定时传到下级界面
     *@childListBean 原信息
     */
    private fun getSearchHouseResponse(childListBean: HouseContentResponse.DataBean.ChildListBean): SearchHouseResponse {
        // Copies only the address, id and business-type fields the contract and booking screens
        // get through the bundle.
        val searchHouseResponse = SearchHouseResponse()
        searchHouseResponse.address1 = childListBean.address1
        searchHouseResponse.addressFull = childListBean.addressFull
        searchHouseResponse.buildingId = childListBean.buildingId
        searchHouseResponse.houseId = childListBean.houseId
        searchHouseResponse.roomId = childListBean.roomId
        searchHouseResponse.bizType = childListBean.bizType
        searchHouseResponse.contractId = childListBean.contractId
        return searchHouseResponse
    }

    // 房间类型
    abstract fun setCurrentBizType(): HouseBizTypeEnum

    /**
     * 刷新完成显示内容
     */
    override fun showContentDataRefresh(t: HouseContentResponse, pageNum: Int) {
        // The count label uses the response's count field, not the size of the flattened list.
        super.showContentDataRefresh(t, pageNum)
        val format = getString(R.string.format_house_count)
        val text = String.format(format, t.count)
        tvCount.text = text
    }

    /**
     * 加载更多
     */
    override fun showContentDataMore(t: HouseContentResponse, pageNum: Int) {
        // Repeats the refresh label update. Load-more is switched off in viewDidCreated, so this
        // runs only if a subclass turns it back on.
        super.showContentDataMore(t, pageNum)
        val format = getString(R.string.format_house_count)
        val text = String.format(format, t.count)
        tvCount.text = text
    }

    /**
     * 空白视图
     */
    override fun showContentEmptyView() {
        super.showContentEmptyView()
        // The empty view sets the count text directly and does not go through the format resource.
        tvCount.text = "0套"

    }

    /**
     * Dismisses any open add dialog and drops both bus subscriptions tied to this fragment.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        noticeDialog?.dismiss()
        Bus.unregister(this)
    }

    /**
     * 创建更多筛选视图
     */
    protected fun getMoreView(): View {
        // On confirm, the steps run in order: save the field state from the map, highlight the
        // matching button, copy the map into requestMap and refresh, and finally set the title.
        // mMap holds the same map object, so the null removal in setMoveViewTitle also changes
        // mMap. Reset only clears the three form elements.
        mFilterMoreView = FilterMoreView.Builder<String>(context)
            .setElements(HouseMoreViewElement.createElement())
            .setOnConfirmListener { form, filterMap ->
                val map = filterMap as MutableMap<String, Any>
                mMap = map
                mForm = form
                saveCurrentMoreViewChoice(map)
                setSubCheck(map)
                setChoiceRefresh(map)
                setMoveViewTitle(map)
            }
            .setOnResetListener {
                resetCheckViewStatus(it)
            }
            .build()
       // Runs only when the opened popup is the panel: index 3 for BUILDING, or 2 for HOUSE and
       // ROOM. It clears the form and re-applies the saved choices, so unconfirmed edits from an
       // earlier opening are discarded.
       mDropDownMenu.setOnPopupMenuShow {
           val bolleanBuilding = setCurrentBizType() == HouseBizTypeEnum.BUILDING && it == 3
           val bolleanHouse = setCurrentBizType() == HouseBizTypeEnum.HOUSE && it == 2
           val bolleanRoom = setCurrentBizType() == HouseBizTypeEnum.ROOM && it == 2
           if(bolleanBuilding || bolleanHouse  || bolleanRoom ){
               val form = mFilterMoreView?.getForm()
               resetCheckViewStatus(form)
               val hasPh = form?.getElementByTag("hasPics") as? FilterSingleElement<*>
               val rentStatus = form?.getElementByTag("rentStatus") as? FilterSingleElement<*>
               val orientations = form?.getElementByTag("orientations") as? FilterMultiElement<*>
               // The photo choice is restored only if one was saved. The rent status is always
               // applied, including the ALL string.
               if(mHasPic != null && hasPh != null)
                   hasPh.setChoice(mHasPic!!.string)
               rentStatus?.setChoice(mRentStatusEnum.string)
               //朝向
               orientations?.setChoice(mOrientationsList)
           }
       }

        // Non-null here because it was built above. The panel view is returned for the base class
        // to place in the menu.
        return mFilterMoreView!!.getView()

    }

    /**
     * 如果设置一项条件，显示条件内容。否则显示筛选
     * @map 更新参数
     */
    private fun setMoveViewTitle(map: MutableMap<String, Any>) {
        // Null values are removed first so only the filters actually set are counted. For example,
        // {hasPics=2, orientations=null} becomes size 1 and gets a specific label. The tab is then
        // set without an index and the menu is closed.
        MapRemoveNullUtil.removeNullValue(map)
        val str = when (map.size) {
            0 -> "筛选"
            1 -> getOneValue(map)
            else -> "多选"
        }
        mDropDownMenu.setTabText(str)
        mDropDownMenu.closeMenu()
    }

    /**
     * 获取单个value
     * @map 更新参数
     */
    private fun getOneValue(map: Map<String, Any>): String {
        // Gives a specific label only when the map has exactly one entry and its value is known.
        // hasPics and rentStatus are matched as Int values and orientations as String ids. A
        // multi-orientation string such as "1,3" falls to the generic orientation label, and
        // unknown keys keep the default.
        var menuTitle = "筛选"
        //如果只有一个参数
        if (map.size == 1) {
            for ((key, value) in map) {
                when (key) {
                    "hasPics" -> when (value) {
                        1 -> menuTitle = "无照片"
                        2 -> menuTitle = "含照片"
                    }
                    "rentStatus" -> when (value) {
                        1 -> menuTitle = "待租"
                        2 -> menuTitle = "已租"
                        3 -> menuTitle = "预定"
                        4 -> menuTitle = "新收配置"
                        5 -> menuTitle = "退租配置"
                    }
                    "orientations" -> when (value) {
                        "1" -> menuTitle = "东"
                        "2" -> menuTitle = "西"
                        "3" -> menuTitle = "南"
                        "4" -> menuTitle = "北"
                        "19" -> menuTitle = "其他"
                        else -> menuTitle = "朝向"
                    }
                }
            }
        }
        return menuTitle
    }




    /**
     * 必须先删除，再新建，防止map重新赋值
     * @params map 更新参数
     */
    private fun setChoiceRefresh(map: Map<String, Any>) {
        // Clears the three panel keys first so a filter dropped in the panel does not linger.
        // Example: the earlier confirm had orientations "1"; a new confirm with only hasPics=1
        // removes it. Other keys, such as search terms and bizType, stay.
        requestMap.remove("hasPics")
        requestMap.remove("orientations")
        requestMap.remove("rentStatus")
        for ((key, value) in map) {
            requestMap[key] = value
        }
        onRefresh()
    }

    /**
     * 保存当前多选选中状态
     * @param map 更新参数
     */
    private fun saveCurrentMoreViewChoice(map: Map<String, Any>) {

        //照片筛选
        val integer = map["hasPics"] as? Int
        // Looks up the Int hasPics value in picStatusList by id. A missing or unmatched value
        // leaves mHasPic null, so that choice is not restored on the next popup show.
        mHasPic =  HouseMoreViewElement.picStatusList.filter { integer != null  && it.id == integer }.getOrNull(0)

        //筛选朝向
        val  orientationStr = (map["orientations"] as? String)
        // The comma-separated orientation ids are trimmed and mapped to display names for the
        // multi element; "1, 3" gives two lookups. Ids with no match are skipped, and a null
        // orientationDataList adds nothing.
        mOrientationsList.clear()
        orientationStr?.split(",")?.forEach { input ->
           val orNull =  HouseMoreViewElement.orientationDataList?.filter { it.orientationId == input.trim() }?.getOrNull(0)
           if(orNull != null){
               mOrientationsList.add(orNull.name)
           }
       }


    }

    private fun setSubCheck(map: Map<String, Any>) {
        // Maps the panel's rentStatus to an enum and falls back to ALL when it is missing or
        // unmatched. Statuses without a button, handled by else, leave all four buttons black.
        val integer = map["rentStatus"] as? Int
        mRentStatusEnum = HouseMoreViewElement.rentStatusList.filter { integer != null  && it.id == integer }.getOrNull(0) ?: RentStatusEnum.ALL
        setSubTitleColorNormal()
        when( mRentStatusEnum) {
            RentStatusEnum.FOR_RENT -> forRent.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            RentStatusEnum.IS_RENT -> isRent.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            RentStatusEnum.IS_BOOKING -> isBooking.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            RentStatusEnum.NEW_COLLOCATION -> newCollocation.setTextColor(ContextCompat.getColor(context!!, R.color.themeColor))
            else -> {}
        }
    }

    /**
     * 设置第二行子菜单字体颜色
     */
    protected fun setSubTitleColorNormal() {
        // Protected so subclasses can clear the highlight. It touches the lateinit buttons, so it
        // must run only after addSubMenu.
        forRent.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        isRent.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        isBooking.setTextColor(ContextCompat.getColor(context!!, R.color.black))
        newCollocation.setTextColor(ContextCompat.getColor(context!!, R.color.black))
    }



    /**
     * 重置所有选项
     */
    private fun resetCheckViewStatus(form: Form?) {
        // A null form does nothing. Called from the panel's reset listener and before saved
        // choices are re-applied on popup show.
        form?.let {
            (it.getElementByTag("hasPics") as? FilterSingleElement<*>)?.resetChoice()
            (it.getElementByTag("rentStatus") as? FilterSingleElement<*>)?.resetChoice()
            (it.getElementByTag("orientations") as? FilterMultiElement<*>)?.resetChoice()
        }

    }

    /**
     * 重置所有选项，腾空临时存储
     */
    protected fun refreshPopupViewMore() {
        // Clears only the saved state used to restore the panel. It leaves requestMap, mMap and
        // the button colours unchanged and does not refresh the list.
        mHasPic = null
        mOrientationsList.clear()
        mRentStatusEnum = RentStatusEnum.ALL
    }

}
