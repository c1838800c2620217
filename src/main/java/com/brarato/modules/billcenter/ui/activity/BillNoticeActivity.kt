/*
 * Paged notice list for bookings. The refresh/load-more base class passes in the request map and
 * holds the list. This class adds a fixed actionType to each request, calls ContentService and
 * unwraps the data field into rows. NoticeAdapter draws the rows, and a tap opens BookInfoActivity
 * for that row's id.
 */
package com.brarato.modules.billcenter.ui.activity

import android.content.Context
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.base.response.CommonResponse
import com.brarato.base.ui.BaseRefreshLoadMoreActivity
import com.brarato.modules.billcenter.ui.adapter.NoticeAdapter
import com.brarato.modules.contract.ui.activity.BookInfoActivity
import com.brarato.service.api.ContentService
import com.brarato.service.entity.response.NoticeResponse
import com.brarato.service.model.BaseHttpMethod
import io.reactivex.Observable
import org.jetbrains.anko.startActivity

class BillNoticeActivity : BaseRefreshLoadMoreActivity<CommonResponse<NoticeResponse>, NoticeResponse>() {

    override fun initTitleBar() {
        super.initTitleBar()
        titleBar
                .setTitle("预定")
                .setLeftImageResource(R.drawable.back_icon)
                .setLeftClickListener({ onBackPressed() })
    }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<NoticeResponse>>? {
        // Added to every request map the base class passes in, so each page is fetched with the
        // same actionType.
        map.put("actionType", 5)
        return BaseHttpMethod.getInstance().create(ContentService::class.java)
                .getNoticeContentData(map)
    }

    override fun getObservableResponseList(noticeResponse: CommonResponse<NoticeResponse>): MutableList<NoticeResponse> {
        // The rows of a page are exactly the response's data list.
        return noticeResponse.data
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return NoticeAdapter(R.layout.item_notice_layout, dataList, 5)
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // position indexes dataList, the same list handed to the adapter, so it maps straight to
        // the tapped notice.
        startActivity<BookInfoActivity>("id" to dataList[position].id)
    }

    companion object {
        /**
         * A null context makes this a no-op.
         */
        fun actionStart(context: Context?) {
            context?.startActivity<BillNoticeActivity>()
        }
    }


}
