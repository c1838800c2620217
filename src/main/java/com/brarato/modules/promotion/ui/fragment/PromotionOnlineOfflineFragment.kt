/*
 * Shows a paged, filterable list of houses for one promotion status tab, online or offline, both
 * fixed by the fragment arguments. Drop-down filters and bus events edit the shared requestMap,
 * and refreshFirstPage reloads the list from it; getContentObservable adds the tab's promotionTag
 * to every request. Row selection lives in each item's isCheck flag. The bottom bar reads those
 * flags to select all, batch list or delist, and set commission. The EventFlavorType bus event
 * supplies eventFlavorType, which most checks depend on; the getFirstContent override does
 * nothing, so loads here start from refreshFirstPage calls. Bus subscriptions are registered in
 * onViewCreated and released in onDestroyView.
 */
package com.brarato.modules.promotion.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.net.Net
import com.brarato.base.service.callback.CommonSubscribe
import com.eightbitlab.rxbus.Bus
import com.brarato.utils.LogUtil
import com.eightbitlab.rxbus.registerInBus
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.base.widget.dialog.SinglePicker
import com.brarato.ext.execute
import com.brarato.ext.filterMap
import com.brarato.ext.hasPermission
import com.brarato.app.ext.setTextColorResId
import com.brarato.app.ext.setVisible
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.filtermenu.data.event.FilterBySearchEvent
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsHouse
import com.brarato.modules.filtermenu.ui.view.filterview.FilterPromotionMoreView
import com.brarato.modules.filtermenu.ui.view.filterview.MoreViewPromotionType
import com.brarato.modules.house.detail.activity.HouseDetailActivity
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.promotion.data.BedRoomsModel
import com.brarato.modules.promotion.data.EventFlavorType
import com.brarato.modules.promotion.data.EventNotifyCount
import com.brarato.modules.promotion.data.EventPromotionStatusCount
import com.brarato.modules.promotion.data.HouseReq
import com.brarato.modules.promotion.data.PromotionFlavorEnum
import com.brarato.modules.promotion.data.PromotionStatusEnum
import com.brarato.modules.promotion.data.api.PromotionOnlineOfflineApi
import com.brarato.modules.promotion.data.response.PromotionCommon
import com.brarato.modules.promotion.data.response.PromotionOnlineOfflineRep
import com.brarato.modules.promotion.ui.adapter.PromotionOnlineOfflineAdapter
import com.brarato.modules.promotion.ui.widget.FlavorNoSignTipView
import com.brarato.modules.promotion.utils.PromotionFlavorUtil
import com.brarato.service.entity.bean.BaseBean
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.service.entity.event.PromotionRefreshByPushEvent
import com.brarato.service.image.view.ImagePreView
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration
import com.brarato.ui.base.list.BaseListWithFilterFragment
import com.brarato.ui.widget.BottomSheetDialog

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import org.jetbrains.anko.startActivity

class PromotionOnlineOfflineFragment : BaseListWithFilterFragment<PromotionCommon<PromotionOnlineOfflineRep>, PromotionOnlineOfflineRep>() {

    /**
     * Read lazily from the arguments; the cast throws if the fragment was created without
     * EXTRA_TYPE, so build it through newInstance.
     */
    private val promotionStatusEnum by lazy { arguments?.getSerializable(EXTRA_TYPE) as PromotionStatusEnum }
    /**
     * Falls back to true when the arguments or the key are missing.
     */
    private val isOnline by lazy { arguments?.getBoolean(EXTRA_IS_ONLINE, true) ?: true }
    /**
     * Set only by the EventFlavorType bus event; while null, isUseState and getStateStr get a null
     * type, batchUpdate sends publishTypes 0 and sendEventNotifyCount sends nothing.
     */
    private var eventFlavorType: EventFlavorType? = null
    /**
     * Mirrors the select-all checkbox; it is cleared when a single row is unchecked and when the
     * first page reloads.
     */
    private var mIsCheck = false
    /**
     * Bottom-bar views stay null until getBottom inflates the bar, so every use goes through a
     * safe call.
     */
    private var mCbChoiceAll: CheckBox? = null
    /**
     * True between onResume and onPause; push results are applied only while it is true.
     */
    private var isUserVisible: Boolean = false
    private var mTvChoiceCount: TextView? = null
    /**
     * Per-status totals from EventPromotionStatusCount, used only for the first option in
     * showCommissionDialog.
     */
    private var promotionCount = 0
    private var tobePromotionCount = 0
    private var unFinishedCount = 0
    /**
     * Total count under the current filters from the last first-page load; it is the label of the
     * second commission option.
     */
    private var presentCount = 0

    companion object {
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_IS_ONLINE = "isOnline"

        /**
         * Puts both the status and the online flag in the arguments, which the lazy fields above
         * read.
         */
        fun newInstance(type: PromotionStatusEnum, isOnline: Boolean): PromotionOnlineOfflineFragment {
            val fragment = PromotionOnlineOfflineFragment()
            fragment.arguments = Bundle().apply {
                putSerializable(EXTRA_TYPE, type)
                putBoolean(EXTRA_IS_ONLINE, isOnline)
            }
            return fragment
        }
    }

    /**
     * Builds the filter menu from the branch, biz type and house status views plus a "more" view
     * whose type depends on whether the tab is UNFINISH, and returns true.
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, map: Map<String, Any>): Boolean {
        val type = if (promotionStatusEnum == PromotionStatusEnum.UNFINISH)
            MoreViewPromotionType.PROMOTION_ONLINE_OFFLINE else MoreViewPromotionType.PROMOTION_HOUSE
        val view = FilterPromotionMoreView.createInstance(type, isOnline = isOnline) as FilterPromotionMoreView
        val model = BedRoomsModel()
        DropDownMenuHelper.createInstance(dropDownMenu)
                .addFilterView(FilterViews.createFilterViewBranch())
                .addFilterView(FilterViewsHouse.createFilterHouseBizType())
                .addFilterView(FilterViewsHouse.createFilterHouseStatus())
                .addFilterView(view)
                .valueChange { new ->
                    refreshCheckBox()
                    // requestMap is rebuilt in place rather than replaced, because the bus
                    // handlers and the commission request read this same map.
                    val filterMap = requestMap.filterMap(new)
                    requestMap.clear()
                    requestMap.putAll(filterMap)
                    // The model reverts the "more" view's elements against the new map, and the
                    // first page is reloaded only from its callback, so the request sees the
                    // reverted values.
                    model.revert(view.elements, requestMap) {
                        LogUtil.e("showDropDownMenu", requestMap.toString())
                        refreshFirstPage()
                    }
                }.build()
        return true
    }

    override fun getContentObservable(map: Map<String, Any>): Observable<PromotionCommon<PromotionOnlineOfflineRep>>? {
        // The tab's status tag is added to every request, so filters cannot remove it.
        return Net.retrofitRx.create(PromotionOnlineOfflineApi::class.java).getHouseList(map + ("promotionTag" to promotionStatusEnum.typeId))
    }

    /**
     * The page rows come straight from the response's data field.
     */
    override fun getObservableResponseList(t: PromotionCommon<PromotionOnlineOfflineRep>): MutableList<PromotionOnlineOfflineRep>? {
        return t.data
    }

    override fun getContentAdapter(): BaseQuickAdapter<PromotionOnlineOfflineRep, BaseViewHolder> {
        // Builds the adapter for this status and mode, with a 10dp spacer header and click
        // handling for the image, share and edit buttons.
        return PromotionOnlineOfflineAdapter(promotionStatusEnum, isOnline).apply {
            // 一个顶部的view
            val textView = TextView(context)
            textView.layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10f.dpInt())
            addHeaderView(textView)
            // headViewCount = 1 matches the single spacer header added just above.
            recyclerView.addItemDecoration(SimpleDividerDecoration(context, headViewCount = 1))
            // The handler indexes the adapter's data with i, so i is treated as a data index, not
            // a layout position.
            setOnItemChildClickListener { _, view, i ->
                data[i]?.let {
                    when (view.id) {
                        R.id.roundedIv -> ImagePreView.getAndShowBigImage(it.bizType, it.houseId ?: 0, it.roomId
                                ?: 0)
                        // The last argument is picked only by isOnline: 70 when online, 75 when
                        // offline.
                        R.id.ll_share -> ShareModel.getHouseState(it.bizType, it.houseId
                                ?: 0, it.roomId ?: 0, if (isOnline) 70 else 75)
                        R.id.ll_right_first -> {
                            // 编辑操作
                            val stateStr = PromotionFlavorUtil.getStateStr(it, eventFlavorType?.type)
                            if (stateStr != null) {
                                showError("该房源$stateStr，不可编辑")
                            } else {
                                if (hasPermission("SPACE_E")) {
                                    // Records the row index on refreshLoadingHelper before the
                                    // detail screen opens.
                                    refreshLoadingHelper.setPosition(i)
                                    activity?.startActivity<HouseDetailActivity>(
                                            "bizType" to it.bizType,
                                            "houseId" to it.houseId,
                                            "roomId" to it.roomId)
                                } else {
                                    showError(R.string.promotion_tip_no_permission_edit)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles a row's checkbox when the row is usable for the current flavor; online UNFINISH tabs
     * have no selection at all.
     */
    override fun onItemClickListener(adapter: BaseQuickAdapter<PromotionOnlineOfflineRep, BaseViewHolder>, view: View, position: Int) {
        if (promotionStatusEnum == PromotionStatusEnum.UNFINISH && isOnline) {
            // 线上外代理 未完成 不需要勾选相应的item
            return
        }
        adapter.data[position]?.let {
            if (PromotionFlavorUtil.isUseState(it, eventFlavorType?.type)) {
                // getViewByPosition needs a layout position, so the header count is added to the
                // data index.
                val childPosition = adapter.headerLayoutCount + position
                (adapter.getViewByPosition(childPosition, R.id.cb_choice) as CheckBox).apply {
                    toggle()
                    (adapter.data[position] as PromotionOnlineOfflineRep).isCheck = this.isChecked
                    adapter.notifyItemChanged(position + adapter.headerLayoutCount)
                    // 取消全选状态
                    if (mIsCheck && !this.isChecked) {
                        mIsCheck = false
                        mCbChoiceAll?.isChecked = false
                    }
                }
                // The selected count is recomputed from the models rather than adjusted by one.
                refreshChoiceCount(keepCheckBoxStatus().size)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun getAdapterEmptyView(): View {
        val eventFlavorType = this.eventFlavorType
        return if (eventFlavorType != null && eventFlavorType.isOpen) {
            val emptyView = super.getAdapterEmptyView()
            val tvEmpty = emptyView.findViewById<TextView>(R.id.tv_empty)
            // The promotion-specific hint needs the PROMOTION tab and at most four entries in
            // requestMap; with five entries the generic hint is used.
            tvEmpty.text = getString(if (promotionStatusEnum == PromotionStatusEnum.PROMOTION && requestMap.size <= 4) {
                R.string.promotion_hint_empty_promotion
            } else {
                R.string.hint_empty_data
            })
            emptyView
        } else {
            FlavorNoSignTipView(context, null).apply { setPromotionFlavor(eventFlavorType?.type) }
        }
    }

    /**
     * A first-page load resets the selection, adds the bottom bar once and stores the filtered
     * total.
     */
    override fun showContentDataRefresh(t: PromotionCommon<PromotionOnlineOfflineRep>, pageNum: Int) {
        super.showContentDataRefresh(t, pageNum)
        tvCount.text = String.format(getString(R.string.platform_format_house_count), t.count)
        tvCount.visibility = View.VISIBLE
        toInitState()
        // The bar is added when rows came back or the tab is offline; addBottomView additionally
        // skips it for online UNFINISH.
        if (!t.data.isNullOrEmpty() || !isOnline) {// 线上外代理 未完成 没有数据时 不需要添加底部view
            // The childCount check keeps repeated refreshes from stacking more bars.
            if (rlBottom.childCount == 0) {// 添加底部view
                addBottomView()
            }
        }
        // 记录筛选条件下的房源数量
        presentCount = t.count
    }

    /**
     * A next-page load keeps the existing selection: only rows already flagged and usable stay
     * checked, and the count label follows that list.
     */
    override fun showContentDataMore(t: PromotionCommon<PromotionOnlineOfflineRep>, pageNum: Int) {
        super.showContentDataMore(t, pageNum)
        tvCount.text = String.format(getString(R.string.platform_format_house_count), t.count)
        tvCount.visibility = View.VISIBLE
        val list = keepCheckBoxStatus()
        refreshCheckBox(list)
        refreshChoiceCount(list.size)
    }

    /**
     * Hides the count; online tabs also drop the bottom bar, while offline tabs keep it.
     */
    override fun showContentEmptyView() {
        super.showContentEmptyView()
        tvCount.visibility = View.GONE
        if (isOnline && rlBottom.childCount > 0) {// 线上外代理 没有数据时 移除底部view
            rlBottom.removeAllViews()
        }
    }

    override fun isNeedRefreshByPosition(): Boolean = false

    override fun getFirstContent() {

    }

    /**
     * Replaces one row with the first element of the reloaded list but carries over the old row's
     * isCheck.
     */
    override fun setNewItem(position: Int, observableResponseList: List<PromotionOnlineOfflineRep>) {
        // 保存原数据的选择状态
        val isCheck = (baseQuickAdapter.data[position] as PromotionOnlineOfflineRep).isCheck
        val t = observableResponseList[0]
        t.isCheck = isCheck
        baseQuickAdapter.setData(position, t)
    }

    /**
     * count is the remaining total; zero switches to the empty view, and the flavor count is then
     * re-announced.
     */
    override fun removeItem(count: Int) {
        if (count == 0) {// 没有数据 展示空view
            showContentEmptyView()
        }
        tvCount.text = String.format(getString(R.string.platform_format_house_count), count)
        sendEventNotifyCount()
    }

    // 发送最新的卡片数量
    fun sendEventNotifyCount() {
        eventFlavorType?.run {
            Bus.send(EventNotifyCount(type))
        }
    }

    /**
     * 恢复初始的状态
     */
    private fun toInitState() {
        // Called after every first-page load so the select-all box and the count label match the
        // fresh, unchecked rows.
        mIsCheck = false
        mCbChoiceAll?.isChecked = false
        refreshChoiceCount(0)
    }

    /**
     * Returns data indices that are checked and usable; with rows 0 and 2 checked and row 2
     * unusable, the result is [0].
     */
    private fun keepCheckBoxStatus(): ArrayList<Int> = ArrayList<Int>().apply {
        baseQuickAdapter.data.forEachIndexed { index, t ->
            if (t.isCheck && PromotionFlavorUtil.isUseState(t, eventFlavorType?.type)) {
                add(index)
            }
        }
    }

    private fun refreshChoiceCount(size: Int) {
        // For example, a size of 3 fills the label with 3, and 0 clears it.
        mTvChoiceCount?.text = if (size == 0) "" else "(已选${size}套)"
    }

    /**
     * Sets every row, usable or not; the count and the batch actions filter with isUseState
     * afterwards.
     */
    private fun refreshCheckBoxByCheckBox(b: Boolean) {
        baseQuickAdapter.data.forEach {
            it.isCheck = b
        }
        baseQuickAdapter.notifyDataSetChanged()
    }

    /**
     * 恢复原有的check状态
     */
    private fun refreshCheckBox(list: ArrayList<Int> = ArrayList()) {
        baseQuickAdapter.data.forEachIndexed { index, t ->
            t.isCheck = list.contains(index)
        }
        baseQuickAdapter.notifyDataSetChanged()
    }

    /**
     * Subscribes after the base view setup; the matching unregister is in onDestroyView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initBusObservable()
    }

    private fun addBottomView() {
        // Online UNFINISH tabs never get the bar; every other combination gets a 54dp bar.
        if (promotionStatusEnum != PromotionStatusEnum.UNFINISH || !isOnline) {
            rlBottom.addView(getBottom(), RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 54f.dpInt()))
        }
    }

    /**
     * Inflates the bar, stores the select-all box and count label in fields, and wires commission,
     * select-all and list/delist actions.
     */
    private fun getBottom(): View {
        return LayoutInflater.from(context).inflate(R.layout.promotion_bottom_btn_operator, null, false).apply {
            mCbChoiceAll = findViewById(R.id.cb_choice_all)
            mTvChoiceCount = findViewById(R.id.tv_count)
            // 全选
            val llChoice = findViewById<LinearLayout>(R.id.ll_choice_all)
            // 设佣金
            val tvSet = findViewById<TextView>(R.id.tv_cancel)
            // 上下架
            val tvPromotion = findViewById<TextView>(R.id.tv_confirm)
            // The commission button is shown only on offline tabs.
            tvSet.setVisible(!isOnline)
            tvSet.text = "设佣金"
            // Offline UNFINISH tabs hide the list/delist button, so commission gets the filled
            // style there.
            if (!isOnline && promotionStatusEnum == PromotionStatusEnum.UNFINISH) {
                tvSet.setBackgroundColor(ContextCompat.getColor(context, R.color.primary))
                tvSet.setTextColorResId(context, R.color.white)
            } else {
                tvSet.setTextColorResId(context, R.color.primary)
            }
            tvSet.setOnClickListener {
                // Refuses when online or when the "TAPPAGENT_P" permission is missing.
                if (isOnline || !this@PromotionOnlineOfflineFragment.hasPermission("TAPPAGENT_P")) {// 线上或无权限时不能设置佣金
                    showError(R.string.promotion_tip_no_permission_commission)
                    return@setOnClickListener
                }
                // With nothing checked the user picks all or filtered houses first; with checks
                // the picker runs in checked-rows mode (-1).
                if (keepCheckBoxStatus().size == 0) {// 没有勾选时 直接弹窗
                    showCommissionDialog()
                } else {// 如果勾选中的列表项存在 直接跳出对列表项进行操作的弹窗
                    showCommissionPicker(-1)
                }
            }
            // Toggles the box, then applies its new state to every row and counts only usable
            // rows.
            llChoice.setOnClickListener {
                mCbChoiceAll?.toggle()
                mIsCheck = mCbChoiceAll?.isChecked ?: false
                refreshCheckBoxByCheckBox(mIsCheck)
                // 统计已勾选且可操作的房源数量
                refreshChoiceCount(if (mIsCheck) {
                    baseQuickAdapter.data.count { it.isCheck && PromotionFlavorUtil.isUseState(it, eventFlavorType?.type) }
                } else 0)
            }
            // Hidden for UNFINISH; PROMOTION tabs get the delist label, others the list label.
            tvPromotion.setVisible(promotionStatusEnum != PromotionStatusEnum.UNFINISH)
            tvPromotion.text = when (promotionStatusEnum) {
                PromotionStatusEnum.PROMOTION -> "下架"
                else -> "上架"
            }
            tvPromotion.setOnClickListener {
                // Online actions need "PROMOTE_P" and offline ones need "TAPPAGENT_P".
                val onlineErrCond = isOnline && !this@PromotionOnlineOfflineFragment.hasPermission("PROMOTE_P")
                val offlineErrCond = !isOnline && !this@PromotionOnlineOfflineFragment.hasPermission("TAPPAGENT_P")
                if (onlineErrCond || offlineErrCond) {
                    showError(R.string.promotion_tip_no_permission_operate)
                    return@setOnClickListener
                }
                // 取出被勾选的列表项
                val checkData = baseQuickAdapter.data.filter { t -> t.isCheck && PromotionFlavorUtil.isUseState(t, eventFlavorType?.type) }
                if (checkData.isEmpty()) {
                    showError("请选择房源")
                } else {
                    batchUpdate(checkData)
                }
            }
        }
    }

    /**
     * Sends one batch list/delist request for the given rows: isListed is 0 on the PROMOTION tab
     * and 1 otherwise, with the flavor typeId, or 0, as the only publish type.
     */
    private fun batchUpdate(checkData: List<PromotionOnlineOfflineRep>) {
        val publishTypes = eventFlavorType?.type?.typeId ?: 0
        val roomBasicInfos = checkData
                .map { HouseReq(it.bizType, it.houseId ?: 0, it.roomId ?: 0) }
                .toTypedArray()
        val body = mutableMapOf<String, Any>(
                "isListed" to if (promotionStatusEnum == PromotionStatusEnum.PROMOTION) 0 else 1,
                "publishTypes" to listOf(publishTypes),
                "roomBasicInfos" to roomBasicInfos
        )
        val observable = Net.retrofitRx.create(PromotionOnlineOfflineApi::class.java).batchUpdate(body)
        // On success, rows are updated locally without a reload: the state field for the current
        // flavor becomes 4 on PROMOTION and 2 otherwise.
        observable.execute(this, CommonSubscribe.newInstance<ResponseBody>(Consumer {
            val state: Int = when (promotionStatusEnum) {
                PromotionStatusEnum.PROMOTION -> 4
                else -> 2
            }
            // The checked filter is evaluated again when the response arrives, so checks changed
            // during the request decide which rows get the new state.
            baseQuickAdapter.data.forEach { item ->
                if (item.isCheck && PromotionFlavorUtil.isUseState(item, eventFlavorType?.type)) {
                    when (eventFlavorType?.type) {
                        PromotionFlavorEnum.XIANYU -> item.xianyuState = state
                        PromotionFlavorEnum.BEIKE -> item.lianjiaState = state
                        PromotionFlavorEnum.JINGDONG -> item.jingdongState = state
                        PromotionFlavorEnum.TAPP -> item.tappState = state
                        PromotionFlavorEnum.SHOP -> item.tappAgentState = state
                        // With no flavor, return@forEach only skips this row.
                        null -> return@forEach
                    }
                }
            }
            baseQuickAdapter.notifyDataSetChanged()
            showMsg("操作成功，房源正在处理")
        }))
    }

    /**
     * 批量设佣金：对当前状态下的全部房源，或筛选条件下的房源
     */
    private fun showCommissionDialog() {
        val item0 = BottomSheetBean(0, "设佣金 （${promotionStatusEnum.typeName}中全部${when (promotionStatusEnum) {
            PromotionStatusEnum.PROMOTION -> promotionCount
            PromotionStatusEnum.TOBEPROMOTION -> tobePromotionCount
            PromotionStatusEnum.UNFINISH -> unFinishedCount
        }}套房源）")
        val item1 = BottomSheetBean(1, "设佣金 （筛选条件下的${presentCount}套房源）")
        BottomSheetDialog(context, arrayListOf(item0, item1), "批量操作") { _, i ->
            showCommissionPicker(i)
        }.show()
    }

    /**
     * Offers 5% to 100% in steps of 5, with the id holding the number; positionType -1 means
     * checked rows, 0 all houses, 1 filtered houses, and any other value does nothing.
     */
    private fun showCommissionPicker(positionType: Int) {
        val list = arrayListOf(
                BaseBean(5, "5%"),
                BaseBean(10, "10%"),
                BaseBean(15, "15%"),
                BaseBean(20, "20%"),
                BaseBean(25, "25%"),
                BaseBean(30, "30%"),
                BaseBean(35, "35%"),
                BaseBean(40, "40%"),
                BaseBean(45, "45%"),
                BaseBean(50, "50%"),
                BaseBean(55, "55%"),
                BaseBean(60, "60%"),
                BaseBean(65, "65%"),
                BaseBean(70, "70%"),
                BaseBean(75, "75%"),
                BaseBean(80, "80%"),
                BaseBean(85, "85%"),
                BaseBean(90, "90%"),
                BaseBean(95, "95%"),
                BaseBean(100, "100%"))
        SinglePicker(context, list).show { _, item ->
            when (positionType) {
                -1 -> setCommissionByChecked(item.id)
                0 -> setCommissionByCondition(item.id, false)
                1 -> setCommissionByCondition(item.id, true)
            }
        }
    }

    /**
     * 设置佣金 选中房源时
     */
    private fun setCommissionByChecked(commissionValue: Int) {
        // Reached only with at least one checked, usable row; ids default to 0 when null, and the
        // list reloads on success.
        val roomBasicInfos = baseQuickAdapter.data
                .filter { t -> t.isCheck && PromotionFlavorUtil.isUseState(t, eventFlavorType?.type) }
                .map { HouseReq(it.bizType, it.houseId ?: 0, it.roomId ?: 0) }
                .toTypedArray()
        val body = mutableMapOf<String, Any>(
                "commissionMode" to 1,
                "commissionValue" to commissionValue,
                "platCommission" to 0,
                "type" to 75,
                "list" to roomBasicInfos)
        val observable = Net.retrofitRx.create(PromotionOnlineOfflineApi::class.java).setCommission(body)
        observable.execute(this, CommonSubscribe.newInstance<ResponseBody>(Consumer {
            showMsg("操作成功")
            refreshFirstPage()
        }))
    }

    /**
     * 按条件设置佣金
     */
    private fun setCommissionByCondition(commissionValue: Int, isWithCondition: Boolean) {

        // Sets commission by query instead of by row; the first page reloads on success.
        val body = mutableMapOf<String, Any>(
                "commissionMode" to 1,
                "commissionValue" to commissionValue,
                "platCommission" to 0,
                "channelType" to 75,
                "promotionTag" to promotionStatusEnum.typeId)
        if (isWithCondition) {
            // Keys already in requestMap replace the ones above, so channelType becomes the flavor
            // typeId stored by the flavor event.
            body.putAll(requestMap)
        }
        val observable = Net.retrofitRx.create(PromotionOnlineOfflineApi::class.java).setCommissionByCondition(body)
        observable.execute(this, CommonSubscribe.newInstance<ResponseBody>(Consumer {
            showMsg("操作成功")
            refreshFirstPage()
        }))
    }

    /**
     * Registers four subscriptions against this fragment, covering the flavor, search, status
     * counts and push results.
     */
    private fun initBusObservable() {
        // Closes the menu, gives the type to the adapter, and enables pull-to-refresh and the
        // filter menu only for an open flavor.
        Bus.bus.ofType(EventFlavorType::class.java).subscribe {
            hideDropDownMenu()
            (baseQuickAdapter as PromotionOnlineOfflineAdapter).run {
                setPromotionFlavorEnum(it.type)
                eventFlavorType = it
            }
            // 刷新列表
            springView.setEnable(it.isOpen)
            dropDownMenu.setVisible(it.isOpen)
            // 如果是分类状态 展示列表 发送请求 否则进行空处理
            if (it.isOpen) {
                // The flavor sets channelType, and the event's map supplies a searchKey for this
                // type; without one, any earlier searchKey is removed.
                requestMap["channelType"] = it.type.typeId
                it.map[it.type]?.run {
                    requestMap["searchKey"] = this
                } ?: let {
                    requestMap.remove("searchKey")
                }
                refreshFirstPage()
            } else {
                // A closed flavor shows the empty state without any request.
                showContentEmptyView()
            }
        }.registerInBus(this)

        Bus.bus.ofType(FilterBySearchEvent::class.java).subscribe {
            // Writes the event's key into requestMap, where it stays until the next filter change
            // rebuilds the map.
            requestMap[it.keyName] = it.string
            refreshFirstPage()
        }.registerInBus(this)

        Bus.bus.ofType(EventPromotionStatusCount::class.java).subscribe {
            // Only stored; the next commission dialog shows them.
            promotionCount = it.promotionCount
            tobePromotionCount = it.tobePromotionCount
            unFinishedCount = it.unFinishedCount
        }.registerInBus(this)

        Bus.bus.ofType(PromotionRefreshByPushEvent::class.java).subscribe {
            // 根据推送过来的信息刷新数据
            if (isUserVisible) {
                // Row and label changes are made on the UI thread.
                context.runOnUiThread {
                    for (i in baseQuickAdapter.data.indices) {
                        val promotionOnlineOfflineRep = baseQuickAdapter.data[i]
                        // Rows are matched by "houseId-roomId" with nulls as 0, e.g. house 12
                        // without a room gives "12-0".
                        if ("${promotionOnlineOfflineRep.houseId ?: 0}-${promotionOnlineOfflineRep.roomId
                                        ?: 0}" == it.key) {
                            // Result 1 removes the row; any other result shows the failure reason
                            // on it.
                            if (it.result == 1) {// 成功之后删除本条
                                baseQuickAdapter.remove(i)
                                // Drops the last two characters of the count label and parses the
                                // rest; "15" plus two characters gives 15 and then 14, and any
                                // other shape parses as 0.
                                var string = tvCount.text.toString()
                                string = string.substring(0, if (string.length - 2 > 0) {
                                    string.length - 2
                                } else {
                                    0
                                })// 15套房源
                                var count = string.toIntOrNull() ?: 0
                                if (count > 0) {
                                    count--
                                }
                                tvCount.text = String.format(getString(R.string.platform_format_house_count), count)
                                // When the loaded rows run out, counts are re-announced and the
                                // list reloads if houses remain on the server.
                                if (baseQuickAdapter.data.size == 0) {
                                    // 发送最新的卡片数量
                                    sendEventNotifyCount()
                                    if (count != 0) {
                                        // 直接刷新列表
                                        refreshFirstPage()
                                    }
                                }
                            } else {
                                // 告知失败原因
                                val t = baseQuickAdapter.data[i] as PromotionOnlineOfflineRep
                                t.failedReason = "失败原因：${it.failedReason}"
                                // setData rebinds the row so the new reason is drawn.
                                baseQuickAdapter.setData(i, t)
                            }
                            // Only the first matching row is handled.
                            break
                        }
                    }
                }
            }
        }.registerInBus(this)
    }

    override fun onResume() {
        super.onResume()
        // Sets the flag that lets push results apply and closes any open filter menu.
        isUserVisible = true
        hideDropDownMenu()
    }

    private fun hideDropDownMenu() {
        dropDownMenu.run {
            if (isShowing) {
                closeMenu()
            }
        }
    }

    /**
     * Push results arriving while paused are dropped, not queued.
     */
    override fun onPause() {
        super.onPause()
        isUserVisible = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every subscription registered with this fragment.
        Bus.unregister(this)
    }

    /**
     * Pull-to-refresh also re-announces the flavor count.
     */
    override fun onRefresh() {
        super.onRefresh()
        // 刷新时通知更新卡片数量
        sendEventNotifyCount()
    }
}
