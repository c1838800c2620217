/*
 * Shows a paged, filterable list of house items from PromotionApi, in a mode taken from the
 * intent's type extra. In mode 1, rows can be checked. Each row's isCheck flag and the mIsCheck
 * select-all flag drive the selected count in a bottom bar. The bar's buttons send the checked
 * houses to batchUpdate, either with activity type 0 or with a discount picked from mDiscounts,
 * which getActivityTypeList loads when the view is created. Otherwise, tapping a row opens
 * HouseDetailActivity. A filter change or a full refresh clears the selection, while loading
 * another page keeps it.
 */
package com.brarato.modules.promotion.ui.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.utils.LogUtil
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.base.utils.ext.showMsg
import com.brarato.ext.execute
import com.brarato.ext.filterMap
import com.brarato.app.ext.setTextColorResId
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsHouse
import com.brarato.modules.filtermenu.ui.view.filterview.FilterPromotionMoreView
import com.brarato.modules.filtermenu.ui.view.filterview.MoreViewPromotionType
import com.brarato.modules.house.detail.activity.HouseDetailActivity
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.promotion.data.BedRoomsModel
import com.brarato.modules.promotion.data.HouseRoomRequest
import com.brarato.modules.promotion.data.api.PromotionApi
import com.brarato.modules.promotion.data.response.DiscountResponse
import com.brarato.modules.promotion.data.response.PromotionCommon
import com.brarato.modules.promotion.ui.adapter.PromotionAdapter
import com.brarato.service.entity.bean.BottomSheetBean
import com.brarato.ui.base.list.BaseListWithFilterActivity
import com.brarato.ui.widget.BottomSheetDialog

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.wrapContent

class PromotionHouseActivity : BaseListWithFilterActivity<PromotionCommon<HouseItemRep>, HouseItemRep>() {

    companion object {
        /**
         * Intent key for the mode. actionStart writes it and the lazy type property reads it back.
         */
        const val EXTRA_TYPE = "type"
        /**
         * 1--选择特惠活动房源 2--已报名房源
         */
        fun actionStart(context: Context, enrollBtnFlag: Int) = AnkoInternals.internalStartActivity(context, PromotionHouseActivity::class.java, arrayOf(
            EXTRA_TYPE to enrollBtnFlag
        ))
    }

    /**
     * Defaults to 1, so a caller that passes no extra gets the selection mode. Most checks test
     * type == 1, so any other value acts as the enrolled list, but getAdapterEmptyView changes its
     * text only for exactly 2.
     */
    private val type by lazy {
        intent.getIntExtra(EXTRA_TYPE, 1)
    }

    override fun setTitleName(): String {
        return if (type == 1) "选择特惠活动房源" else "已报名房源"
    }

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean {
        // The cast relies on createInstance returning a FilterPromotionMoreView for
        // PROMOTION_HOUSE; its elements are read again in the change callback.
        val filterPromotionMoreView = FilterPromotionMoreView.createInstance(MoreViewPromotionType.PROMOTION_HOUSE) as FilterPromotionMoreView
        val bedRoomsModel = BedRoomsModel()
        DropDownMenuHelper.createInstance(dropDownMenu)
            .addFilterView(FilterViews.createFilterViewBranch())
            .addFilterView(FilterViewsHouse.createFilterHouseBizType())
            .addFilterView(FilterViewsHouse.createFilterHouseStatus(key = "newHouseStatus"))
            .addFilterView(filterPromotionMoreView)
            .valueChange(Consumer {
                // Called with no list, so every row's isCheck is cleared before the new filters
                // apply.
                refreshCheckBox()
                val filterMap = filterMap(requestMap, it)
                // Clearing and refilling the passed-in map, instead of assigning a new one, keeps
                // the same map object that was passed in holding the new filters.
                requestMap.clear()
                requestMap.putAll(filterMap)
                bedRoomsModel.revert(filterPromotionMoreView.elements, requestMap) {
                    LogUtil.e("showDropDownMenu", requestMap.toString())
                    // The reload runs inside the lambda given to revert, together with the logged
                    // map.
                    onRefresh()
                }
            })
            .build()
        return true
    }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<PromotionCommon<HouseItemRep>>? {
        // Written on every request, so it overrides any activityStatus entry the filters put in
        // the map.
        map["activityStatus"] = type
        return BaseHttpMethod.getInstance().create(PromotionApi::class.java).getIdleFishVacancyHouseList(map)
    }

    override fun getObservableResponseList(t: PromotionCommon<HouseItemRep>): MutableList<HouseItemRep>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<HouseItemRep, BaseViewHolder> {
        return PromotionAdapter(type == 1).apply { setHasStableIds(true) }
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseItemRep, BaseViewHolder>, view: View, position: Int) {
        if (type == 1) {
            // Toggles the row's view first, then copies its state into the data so later counts
            // and batch calls see it.
            val cbChoice = adapter.getViewByPosition(position, R.id.cb_choice) as CheckBox
            cbChoice.toggle()
            adapter.data[position].isCheck = cbChoice.isChecked
            adapter.notifyItemChanged(position)
            // Unchecking one row also turns off select-all; otherwise mIsCheck would keep counting
            // every row. Example: select-all on 10 rows, then uncheck one, gives mIsCheck false
            // and a count of 9.
            if (!cbChoice.isChecked) {
                mIsCheck = false
                mCbChoiceAll?.isChecked = false
            }
            refreshChoiceCount(keepCheckBoxStatus().size)
        } else {
            val item = adapter.data[position]
            AnkoInternals.internalStartActivity(this, HouseDetailActivity::class.java, arrayOf(
                "bizType" to item.bizType,
                "houseId" to item.houseId,
                "roomId" to item.roomId
            ))
        }
    }

    /**
     * Added to rlTop in both modes. Its text comes from attendNum, plus attendTotal in mode 1.
     */
    private var mCountView: TextView? = null
    override fun showContentDataRefresh(t: PromotionCommon<HouseItemRep>, pageNum: Int) {
        super.showContentDataRefresh(t, pageNum)
        mCountView?.text = if (type == 1) "已报名${t.attendNum}套/共${t.attendTotal}套" else "已报名${t.attendNum}套"
        // A refreshed first page always starts with nothing selected.
        toInitState()
    }

    private fun toInitState() {
        mIsCheck = false
        mCbChoiceAll?.isChecked = false
        refreshChoiceCount(0)
    }

    override fun showContentDataMore(t: PromotionCommon<HouseItemRep>, pageNum: Int) {
        super.showContentDataMore(t, pageNum)
        // Under select-all, keepCheckBoxStatus returns every index, so the newly loaded rows
        // become checked too. Example: 20 rows selected, then 20 more loaded, gives indices 0 to
        // 39 and a count of 40.
        val indexList = keepCheckBoxStatus()
        refreshCheckBox(indexList)
        refreshChoiceCount(indexList.size)
    }

    /**
     * Select-all flag. While true, every row counts as chosen whatever its own isCheck says.
     */
    private var mIsCheck = false
    /**
     * Indices of rows that count as chosen: rows with isCheck set, or all rows when mIsCheck is
     * true.
     */
    private fun keepCheckBoxStatus(): ArrayList<Int> {
        val indexList = ArrayList<Int>()
        for (index in baseQuickAdapter.data.indices)
            if (baseQuickAdapter.data[index].isCheck || mIsCheck)
                indexList.add(index)
        return indexList
    }

    /**
     * Exists only after getBottom runs in mode 1; in other modes the ?. calls do nothing.
     */
    private var mTvChoiceCount: TextView? = null
    private fun refreshChoiceCount(size: Int) {
        // An empty string hides the count when nothing is chosen.
        mTvChoiceCount?.text = if (size == 0) "" else "(已选${size}套)"
    }

    /**
     * Sets isCheck to true for listed indices and false for all others. The empty default
     * therefore clears everything.
     */
    private fun refreshCheckBox(indexList: ArrayList<Int> = ArrayList()) {
        for (index in baseQuickAdapter.data.indices) {
            val isContains = indexList.contains(index)
            baseQuickAdapter.data[index].isCheck = isContains
        }
        baseQuickAdapter.notifyDataSetChanged()
    }

    override fun getAdapterEmptyView(): View {
        val view = super.getAdapterEmptyView()
        if (type == 2) {
            // The empty-state text is replaced only for the enrolled list.
            val tvEmpty = view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_empty)
            tvEmpty.text = "很遗憾，你没有参与本次活动"
        }
        return view
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The bottom bar and count view are attached before the discount list request starts.
        initOtherViews()
        getActivityTypeList()
    }

    private fun initOtherViews() {
        val countViewParams = RelativeLayout.LayoutParams(matchParent, wrapContent).apply {
            setMargins(dpInt(16f), dpInt(6f), dpInt(16f), dpInt(6f))
        }
        mCountView = getCountView()
        rlTop.addView(mCountView, countViewParams)
        // Only the selection mode gets the select-all, cancel and confirm bar, so mCbChoiceAll and
        // mTvChoiceCount stay null in other modes.
        if (type == 1) {
            val bottomViewParams = RelativeLayout.LayoutParams(matchParent, dip(54))
            rlBottom.addView(getBottom(), bottomViewParams)
        }
    }

    private fun getCountView(): TextView {
        return TextView(this).apply {
            textSize = 14f
            setTextColorResId(context, R.color.fontLight)
        }
    }

    private var mCbChoiceAll: CheckBox? = null
    private fun getBottom(): View {
        val view = LayoutInflater.from(this).inflate(R.layout.promotion_bottom_btn_operator, null, false)
        mCbChoiceAll = view.findViewById(R.id.cb_choice_all)
        mTvChoiceCount = view.findViewById(com.brarato.fangzhuzhu.R.id.tv_count)
        val llChoiceAll = view.findViewById<LinearLayout>(R.id.ll_choice_all)
        val tvCancel = view.findViewById<TextView>(com.brarato.fangzhuzhu.R.id.tv_cancel)
        val tvConfirm = view.findViewById<TextView>(R.id.tv_confirm)
        // The whole row toggles select-all. The count becomes the full loaded size or 0, without
        // looking at individual flags.
        llChoiceAll.setOnClickListener {
            mCbChoiceAll?.toggle()
            mIsCheck = mCbChoiceAll?.isChecked == true
            refreshCheckBoxByCheckBox(mIsCheck)
            val currentSize = if (mIsCheck) baseQuickAdapter.data.size else 0
            refreshChoiceCount(currentSize)
        }
        // Cancel sends the checked houses with activity type 0 directly, without the dialog.
        tvCancel.setOnClickListener {
            val checkData = baseQuickAdapter.data.filter { item -> item.isCheck }
            if (checkData.isEmpty())
                showError("请选择房源")
            else
                batchUpdate(0, checkData)
        }
        // Confirm asks for a discount first; batchUpdate then sends the chosen id.
        tvConfirm.setOnClickListener {
            val checkData = baseQuickAdapter.data.filter { item -> item.isCheck }
            if (checkData.isEmpty())
                showError("请选择房源")
            else
                showBottomDialog(checkData)
        }
        return view
    }

    private fun refreshCheckBoxByCheckBox(isCheck: Boolean) {
        baseQuickAdapter.data.forEach { it.isCheck = isCheck }
        baseQuickAdapter.notifyDataSetChanged()
    }

    private fun getActivityTypeList() = BaseHttpMethod.getInstance()
        .create(PromotionApi::class.java)
        .getPromotionActivityDiscounts()
        .execute(
            this,
            CommonSubscribe.newInstanceWithOutProgress(Consumer<ArrayList<DiscountResponse>> {
                // Replaces the contents in place. Until this response arrives, the dialog is built
                // from whatever mDiscounts holds, which starts empty.
                mDiscounts.clear()
                mDiscounts.addAll(it)
            })
        )

    override fun setSearchHint(): String? {
        return getString(R.string.search_tip_house)
    }

    override fun addDefaultDecoration(): Boolean {
        return true
    }

    private var mDiscounts = arrayListOf<DiscountResponse>()
    private fun showBottomDialog(checkData: List<HouseItemRep>) {
        // Each discountId becomes the bean id that the dialog hands back to batchUpdate as
        // activityType.
        val mListBean = mDiscounts.map { BottomSheetBean(it.discountId, it.discountDes) }
        BottomSheetDialog(this, mListBean, "选择活动类型") { bottomSheetBean, _ ->
            batchUpdate(bottomSheetBean.id, checkData)
        }.show()
    }

    /**
     * Does nothing for null; both callers pass a non-empty filtered list.
     */
    private fun batchUpdate(discountId: Int, checkData: List<HouseItemRep>?) {
        if (checkData != null) {
            // Each checked item contributes one houseId and roomId pair.
            val houseRoomsList = checkData.map { HouseRoomRequest(it.houseId, it.roomId) }.toTypedArray()
            BaseHttpMethod.getInstance()
                .create(PromotionApi::class.java)
                .batchUpdate(mutableMapOf("activityType" to discountId, "houseRoomsList" to houseRoomsList))
                .execute(
                    this,
                    CommonSubscribe.newInstanceWithOutProgress(Consumer {
                        // Activity type 0 comes from the cancel path, so only a real discount
                        // shows the success message.
                        if (discountId != 0) showMsg("活动参加成功")
                        // Reloading resets the selection through showContentDataRefresh and
                        // updates the enrolled counts.
                        onRefresh()
                    })
                )
        }
    }
}
