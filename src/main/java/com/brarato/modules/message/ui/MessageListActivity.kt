/*
 * Shows a paged, refreshable list of messages of one business type, taken from the launching
 * intent's msgBizType extra. The base refresh/load-more activity drives loading, while this class
 * supplies the MessageService.msgList request, unwraps each CommonResponse's data as the page, and
 * binds MsgListAdapter to the shared dataList. The title bar's right action sends readAllMsg for
 * the same type and, on success, reloads from the first page.
 */
package com.brarato.modules.message.ui

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.response.CommonResponse
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseRefreshLoadMoreActivity
import com.brarato.base.widget.TitleBar
import com.brarato.modules.message.adapter.MsgListAdapter
import com.brarato.modules.message.service.api.MessageService
import com.brarato.modules.message.service.entity.MsgItemResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.Observable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

/**
 * @description 消息列表
 */
class MessageListActivity : BaseRefreshLoadMoreActivity<CommonResponse<MsgItemResponse>,
        MsgItemResponse>() {

    override fun viewDidCreated() {
        // Both query entries go into requestMap before delegating to the base setup; a missing
        // msgBizType extra yields 0.
        requestMap.put("msgBizType", intent.getIntExtra("msgBizType",0))
        requestMap.put("msgChannels", 2)

        super.viewDidCreated()
    }

    override fun initTitleBar() {
        val biz: String
        // Types 1 to 5 each get a fixed title; any other value, including the default 0, leaves
        // the title empty.
        when(intent.getIntExtra("msgBizType",0)){
            1-> biz="系统消息"
            2-> biz="服务消息"
            3-> biz="合同消息"
            4-> biz="财务消息"
            5-> biz="统计消息"
            else-> biz=""
        }
        titleBar.defaultGrayStyle(context, "", biz, "全部标读", object : TitleBar.TitleBarAction {
            override fun execute() {
                // Skipped on an empty list, so no request is sent when nothing is shown.
                if(dataList.isNotEmpty()){
                    markAllRead()
                }
            }
        })
        titleBar.setLeftImageResource(R.drawable.back_icon)
        titleBar.setLeftClickListener(View.OnClickListener {
            finish()
        })
    }

    override fun initRecyclerView() {
        super.initRecyclerView()
        // Drops the first item decoration, at index 0, so rows are shown without it.
        recyclerView.removeItemDecorationAt(0)
    }

    override fun getContentObservable(map: MutableMap<String, Any>): Observable<CommonResponse<MsgItemResponse>> {
        return BaseHttpMethod.getInstance().create(MessageService::class.java).msgList(map)
    }

    override fun getObservableResponseList(t: CommonResponse<MsgItemResponse>): MutableList<MsgItemResponse>? {
        return t.data
    }

    override fun getAdapter(): BaseQuickAdapter<*, *> {
        return MsgListAdapter(context, this, R.layout.item_msg_list, dataList)
    }

    override fun onItemClickListener(adapter: BaseQuickAdapter<*, *>, view: View,
                                     position: Int) {

    }

    private fun markAllRead(){
        val requstMap = HashMap<String, Any>()
        requstMap.put("msgBizType", intent.getIntExtra("msgBizType",0))
        requstMap.put("msgChannel", 2)
        excute(
            BaseHttpMethod.getInstance().create(MessageService::class.java).readAllMsg(requstMap),
            this,
            CommonSubscribe.newInstance(context, Consumer<ResponseBody> {
                // Once the server accepts the mark-all-read request, the list is fetched again
                // from the first page so every row shows its new state.
                getFirstContent()
                baseQuickAdapter?.notifyDataSetChanged()
            })
        )
    }
}
