/*
 * Lists direct trades page by page on top of the base refresh and load-more fragment. It puts the
 * same status and confirmState filters into `requestMap` as the overview does. Pages come from the
 * `directTrades` endpoint, and each response's data list becomes the rows. Every `onStart` resets
 * to page 1 and reloads, so the list is fetched again whenever the fragment becomes visible, for
 * example after returning from the detail screen. Tapping a row opens the detail activity with
 * that item.
 */
package com.brarato.modules.wallet.ui.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.ui.BaseRefreshLoadMoreFragment
import com.brarato.modules.wallet.service.api.DirectTradeService
import com.brarato.modules.wallet.service.enity.response.DirectTradeItem
import com.brarato.modules.wallet.service.enity.response.DirectTradesResponse
import com.brarato.modules.wallet.ui.activity.DirectTradeDetailActivity
import com.brarato.modules.wallet.ui.adapter.DirectTradeAdapter
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable

import org.jetbrains.anko.startActivity

class DirectTradesFragment : BaseRefreshLoadMoreFragment<DirectTradesResponse, DirectTradeItem>() {

    companion object {
        fun newInstance(): DirectTradesFragment = DirectTradesFragment()
    }

    override fun viewDidCreated() {
        // The filters are written before the super call, so they are already in `requestMap` when
        // the base setup runs.
        requestMap["status"] = 0
        requestMap["confirmState"] = 0

        super.viewDidCreated()
    }

    override fun onStart() {
        super.onStart()

        // Resets paging so the reload begins at the first page, not after the last page loaded.
        requestMap["pageNum"] = 1
        getFirstContent()
    }

    override fun getContentAdapter(): BaseQuickAdapter<*, *> {

        return DirectTradeAdapter(context, R.layout.item_trade_recorder_layout, dataList)
    }

    override fun getContentObservable(map: Map<String, Any>): Observable<DirectTradesResponse>? {
        return BaseHttpMethod.getInstance().create(DirectTradeService::class.java).directTrades(map)
    }

    override fun getObservableResponseList(t: DirectTradesResponse): List<DirectTradeItem>? {

        // The list of items for the base class comes from the response's `data` field.
        return t.data
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // `position` indexes `dataList`, the same list that was given to the adapter.
        context.startActivity<DirectTradeDetailActivity>("directTradeItem" to dataList[position])
    }
}
