/*
 * Lists reservations page by page, with a drop-down filter and a search hint, and opens a detail
 * screen for a tapped row. The base list activity drives the flow: it passes a request map to
 * getContentObservable, takes the rows from each page through getObservableResponseList, and binds
 * them with ReserveAdapter. A filter choice rewrites that same request map and triggers a refresh.
 */
package com.brarato.modules.reserve.activity

import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ext.filterMap
import com.brarato.filter.DropDownMenu
import com.brarato.modules.reserve.adapter.ReserveAdapter
import com.brarato.modules.reserve.api.ReserveService
import com.brarato.modules.reserve.bean.ReserveResponse
import com.brarato.modules.reserve.helper.ReserveFilter
import com.brarato.service.entity.response.PageResult
import com.brarato.ui.base.list.BaseListWithFilterActivity

import io.reactivex.Observable

import org.jetbrains.anko.internals.AnkoInternals

/**
 * 预定
 */
class ReserveActivity : BaseListWithFilterActivity<PageResult<ReserveResponse>, ReserveResponse>() {

    /**
     * The ReserveFilter callback receives the chosen filter, and filterMap merges it with the
     * current parameters. The map is cleared and refilled in place rather than replaced, so the
     * caller's own map reference holds the new values before onRefresh runs.
     */
    override fun showDropDownMenu(dropDownMenu: DropDownMenu, requestMap: MutableMap<String, Any>): Boolean {
        ReserveFilter.setMenu(this, dropDownMenu) {
            val map = requestMap.filterMap(it)
            requestMap.clear()
            requestMap.putAll(map)
            onRefresh()
            Log.e("showDropDownMenu", requestMap.toString())
        }
        return true
    }

    /**
     * A new ReserveService proxy is created on every load, and the map is sent as the query
     * parameters of the pre-contract list request.
     */
    override fun getContentObservable(map: MutableMap<String, Any>): Observable<PageResult<ReserveResponse>>? =
            BaseHttpMethod.getInstance().create(ReserveService::class.java).getPreContractList(map)

    override fun getObservableResponseList(t: PageResult<ReserveResponse>): List<ReserveResponse>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<ReserveResponse, BaseViewHolder> = ReserveAdapter()

    override fun onItemClickListener(
            adapter: BaseQuickAdapter<ReserveResponse, BaseViewHolder>,
            view: View,
            position: kotlin.Int
    ) {
        // getItem can return null, in which case the tap does nothing.
        val data = adapter.getItem(position)
        data?.let {
            // The detail screen gets contractId as "id", together with recordId and
            // preConcertStatus as "status".
            AnkoInternals.internalStartActivity(this, ReserveDetailActivity::class.java,
                    arrayOf("id" to it.contractId, "recordId" to it.recordId, "status" to it.preConcertStatus))
        }
    }

    override fun setSearchHint(): String? = "搜: 小区名、房间号、姓名、手机号"

    override fun setTitleName(): String = "预定"
}
