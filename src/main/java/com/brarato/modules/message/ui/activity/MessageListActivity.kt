/*
 * Shows a server-loaded list of messages for one business type on top of
 * BaseListWithFilterActivity. The type and screen title come from intent extras stored under the
 * two companion keys. getContentObservable adds the type and channel to the request map, and
 * getObservableResponseList returns the response's data list. Search and the drop-down filter are
 * switched off. A menu item marks every message of the type as read, then calls onRefresh to
 * reload the list.
 */
package com.brarato.modules.message.ui.activity

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.filter.DropDownMenu
import com.brarato.modules.message.data.api.MessageApi
import com.brarato.modules.message.data.response.MsgItemResponse
import com.brarato.modules.message.ui.adapter.MsgListAdapter
import com.brarato.base.response.CommonResponse
import com.brarato.ui.base.list.BaseListWithFilterActivity
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody

class MessageListActivity :
    BaseListWithFilterActivity<CommonResponse<MsgItemResponse>, MsgItemResponse>() {

    /**
     * The intent is read lazily on first access. A missing extra gives type 0.
     */
    private val msgBizType: Int by lazy {
        intent.getIntExtra(KEY_MESSAGE_BIZTYPE, 0)
    }

    /**
     * A missing title extra falls back to "", which leaves the title blank.
     */
    private val msgBizTitle: String by lazy {
        intent.getStringExtra(KEY_MESSAGE_BIZTITLE) ?: ""
    }

    override fun setTitleName(): String = msgBizTitle

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<MsgItemResponse>> {
        // Writing these keys overwrites any values already in the map, so the type and channel
        // always come from this screen.
        map[KEY_MESSAGE_BIZTYPE] = msgBizType
        map["msgChannels"] = 2
        return BaseHttpMethod.getInstance().create(MessageApi::class.java).msgList(map)
    }

    override fun getObservableResponseList(t: CommonResponse<MsgItemResponse>): List<MsgItemResponse>? {
        // The data list is returned as is, including when it is null.
        return t.data
    }

    /**
     * Returning false keeps the search action out of this screen.
     */
    override fun addSearchAction(): Boolean {
        return false
    }

    override fun onItemClickListener(
        adapter: BaseQuickAdapter<MsgItemResponse, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    override fun getAdapter(): BaseQuickAdapter<MsgItemResponse, BaseViewHolder> {
        return MsgListAdapter(this)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_msg_read, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the mark-read item is handled here. Every item, handled or not, still reaches
        // super.
        if (item.itemId == R.id.item_msg_read) {
            // 消息列表一键已读
            if (!baseQuickAdapter.data.isNullOrEmpty()) {
                // The request is sent only when the adapter holds at least one item, so an empty
                // list makes no network call.
                markAllRead()
            }

        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * 消息全部已读
     */
    private fun markAllRead() {
        // On a successful response the consumer calls onRefresh, so the list reloads and shows the
        // new read state.
        BaseHttpMethod.getInstance().create(MessageApi::class.java).readAllMsg(
            hashMapOf<String, Any>().also {
                // The type is read straight from the intent with the same default of 0, so it
                // matches msgBizType.
                it[KEY_MESSAGE_BIZTYPE] = intent.getIntExtra(KEY_MESSAGE_BIZTYPE, 0)
                it["msgChannel"] = 2
            }
        ).execute(this, CommonSubscribe.newInstance(Consumer<ResponseBody> { onRefresh() }))
    }

    /**
     * 显示筛选菜单
     */
    override fun showDropDownMenu(
        dropDownMenu: DropDownMenu,
        requestMap: MutableMap<String, Any>
    ): Boolean {
        // Returning false means no filter menu is shown for this list.
        return false
    }

    companion object {
        /**
         * These strings serve both as intent extra names and as request map keys.
         */
        const val KEY_MESSAGE_BIZTYPE = "msgBizType"
        const val KEY_MESSAGE_BIZTITLE = "msgBizTitle"
    }
}
