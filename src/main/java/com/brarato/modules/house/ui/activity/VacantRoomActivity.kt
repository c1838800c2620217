/*
 * Shows a paged list of vacant rooms that can be filtered from a drop-down menu and keeps a count
 * label in step with the results. Each filter change rewrites the request map in place, lets
 * BedRoomsModel convert the bedroom filters, and then refreshes. The inherited list flow fetches
 * each page through getContentObservable and reads its rows through getObservableResponseList.
 * Taps on a row's child views preview its image, start a contract for it or share it. The count
 * label is updated on refresh, on load-more, on an empty result and when an item is removed.
 */
package com.brarato.modules.house.ui.activity

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.utils.LogUtil
import com.brarato.base.utils.ext.dpInt
import com.brarato.base.utils.ext.showError
import com.brarato.ext.filterMap
import com.brarato.app.ext.setVisible
import com.brarato.filter.DropDownMenu
import com.brarato.filter.DropDownMenuHelper
import com.brarato.modules.contract.new_contract.model.ContractAction
import com.brarato.modules.filtermenu.ui.view.FilterViews
import com.brarato.modules.filtermenu.ui.view.FilterViewsHouse
import com.brarato.modules.filtermenu.ui.view.filterview.FilterPromotionMoreView
import com.brarato.modules.filtermenu.ui.view.filterview.MoreViewPromotionType
import com.brarato.modules.house.service.api.HouseQuickCheckApi
import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.house.share.ShareModel
import com.brarato.modules.house.ui.adapter.VacantRoomAdapter
import com.brarato.modules.promotion.data.BedRoomsModel
import com.brarato.base.response.CommonResponse
import com.brarato.service.image.view.ImagePreView
import com.brarato.service.permission.ContractPermission
import com.brarato.ui.adapter.decoration.SimpleDividerDecoration
import com.brarato.ui.base.list.BaseListWithFilterActivity

import io.reactivex.Observable
import io.reactivex.functions.Consumer

/**
 * 空置房源
 */
class VacantRoomActivity :
        BaseListWithFilterActivity<CommonResponse<HouseItemRep>, HouseItemRep>() {

    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean {
        // The cast keeps the concrete type, because the value-change callback later reads this
        // view's elements.
        val promotionMoreView = FilterPromotionMoreView.createInstance(MoreViewPromotionType.VACANT_ROOM) as FilterPromotionMoreView

        // A single BedRoomsModel is created for each menu build and is shared by every later value
        // change.
        val bedRoomsModel = BedRoomsModel()

        DropDownMenuHelper.createInstance(this, dropDownMenu)
                .addFilterView(FilterViews.createFilterViewBranch())
                .addFilterView(FilterViewsHouse.createFilterHouseBizType())
                .addFilterView(promotionMoreView)
                .valueChange(Consumer {
                    val value = it
                    // The filtered copy is taken before clearing, since it is derived from the
                    // current contents of requestMap.
                    val filteredRequestMap = requestMap.filterMap(value)
                    // The map is refilled in place rather than replaced, so the caller that passed
                    // it in sees the new filters.
                    requestMap.clear()
                    requestMap.putAll(filteredRequestMap)

                    // Refresh only after the bedroom filters have been converted back into the request map
                    bedRoomsModel.revert(promotionMoreView.elements, requestMap) {
                        LogUtil.e("showDropDownMenu", requestMap.toString())
                        onRefresh()
                    }
                })
                .build()
        return true
    }


    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<HouseItemRep>>? {
        // The current filter map is sent as the request parameters of the vacant-room list call.
        return BaseHttpMethod.getInstance().create(HouseQuickCheckApi::class.java).getVacantRoomList(map)
    }

    override fun getObservableResponseList(t: CommonResponse<HouseItemRep>): List<HouseItemRep>? {
        // Only t.data is returned as the page's rows, and it may be null.
        return t.data;
    }


    override fun getAdapter(): BaseQuickAdapter<HouseItemRep, BaseViewHolder> {
        val adapter = VacantRoomAdapter()
        adapter.setHasStableIds(true)

        // A 10dp empty TextView is added as a header to leave a gap above the first row.
        val view = TextView(context)
        val dpInt = 10f.dpInt()
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpInt)
        view.layoutParams = layoutParams
        adapter.addHeaderView(view)

        // headViewCount = 1 matches the single spacer header added above.
        recyclerView.addItemDecoration(SimpleDividerDecoration(context, headViewCount = 1))
        adapter.setOnItemChildClickListener { _, view1, position ->
            if (position < adapter.data.size) {
                val data = adapter.data[position]
                when (view1.id) {
                    // This id comes from a different R class than the other cases in this when.
                    com.brarato.fangzhuzhu.R.id.img -> {
                        ImagePreView.getAndShowBigImage(data.bizType, data.houseId, data.roomId)
                    }
                    R.id.ll_add_contract -> {
                        if (ContractPermission.hasCreateTenantPermission()) {
                            // The whole row is serialized to JSON and handed to contract creation,
                            // and the clicked position is stored on refreshLoadingHelper.
                            val value = Gson().toJson(data)
                            ContractAction.create(this, value)
                            refreshLoadingHelper.setPosition(position)
                        } else {
                            // Without the create-tenant permission, no contract is started and
                            // only an error tip is shown.
                            getString(R.string.tip_no_sign_permission).showError()
                        }
                    }
                    R.id.ll_share -> {
                        ShareModel.getHouseState(data.bizType, data.houseId, data.roomId)
                    }
                }
            }
        }

        return adapter
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<HouseItemRep, BaseViewHolder>, view: View, position: Int) {
        // Clicks are handled by the item's child views
    }

    override fun viewDidCreated() {
        super.viewDidCreated()
        // The count label is hidden by default and is turned on once the view has been created.
        tvCount.setVisible(true)
    }

    override fun showContentDataRefresh(t: CommonResponse<HouseItemRep>, pageNum: Int) {
        super.showContentDataRefresh(t, pageNum)
        // The label shows the response's total count, not the page size; for example, a 20-row
        // page with count 37 shows 37.
        tvCount.text = String.format(getString(R.string.format_house_count), t.count)
    }

    override fun showContentDataMore(t: CommonResponse<HouseItemRep>, pageNum: Int) {
        super.showContentDataMore(t, pageNum)
        // The total is read again on load-more, so the label follows the latest response.
        tvCount.text = String.format(getString(R.string.format_house_count), t.count)
    }

    override fun showContentEmptyView() {
        super.showContentEmptyView()
        // An empty result writes a fixed zero label directly instead of using the format string.
        tvCount.text = "0套"
    }

    override fun removeItem(count: Int) {
        // The label takes the count passed in by the caller and does not call super.
        tvCount.text = String.format(getString(R.string.format_house_count), count)
    }

    override fun setTitleName(): String {
        return "空置房源"
    }

    override fun setSearchHint(): String? {
        return getString(R.string.search_tip_house)
    }

}
