/*
 * Shows one row per message category with its unread count. The counts are fetched in onStart,
 * when the fragment is shown again after being hidden, and on pull-to-refresh. Each result clears
 * and rebuilds the row container and posts the total unread count on the bus. Results arrive on
 * the main thread and are bound to the fragment lifecycle. Tapping a row opens MessageListActivity
 * for that category.
 */
package com.brarato.modules.message.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.liaoinstan.springview.container.DefaultHeader
import com.liaoinstan.springview.widget.SpringView
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.eightbitlab.rxbus.Bus
import com.brarato.base.utils.RxJavaUtils
import com.brarato.ext.addBorderView10
import com.brarato.ext.addBorderView80
import com.brarato.app.ext.loadUrl
import com.brarato.modules.message.data.api.MessageApi
import com.brarato.modules.message.data.response.MsgCountResponse
import com.brarato.modules.message.eventbus.MsgCountEvent
import com.brarato.modules.message.ui.activity.MessageListActivity
import com.brarato.ui.widget.CustomListIconItem

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_message_layout.*

import org.jetbrains.anko.startActivity

class MessageFragment : BaseFragment(), SpringView.OnFreshListener {
    override fun buildView(inflater: LayoutInflater, container: ViewGroup?,
                           savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message_layout, container, false)
    }

    override fun viewDidCreated() {
        springView.header = DefaultHeader(context)
        springView.setListener(this)
        initTitle()
    }

    /**
     * onStart does not run when a hidden fragment is shown again, so the counts are fetched here
     * too.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            msgCount()
        }
    }

    override fun onStart() {
        super.onStart()
        msgCount()
    }

    private fun initTitle() {
        titleBar.defaultWhiteStyle2(context, "", "消息", "", null, null)
    }

    private fun msgCount() {
        BaseHttpMethod.getInstance().create(MessageApi::class.java)
                .msgCount(mutableMapOf("msgChannels" to 2, "status" to 1))
                .compose(RxJavaUtils.observableToMain())
                .compose(this.bindToLifecycle())
                .doFinally { springView.onFinishFreshAndLoad() }
                .subscribe(CommonSubscribe.newInstance(Consumer<List<MsgCountResponse>> { t ->
                    fillInfo(t)
                    //未读消息总数
                    Bus.send(MsgCountEvent(t.map { it.msgCount }.sum()))
                }))
    }

    private fun fillInfo(messages: List<MsgCountResponse>) {
        //移除所有item
        ll_message_container.removeAllViews()
        //添加 item
        messages.forEachIndexed { i, msg ->
            ll_message_container.addView(messageItem(msg), CustomListIconItem.withLinearMargin20(context))
            // A border view is added only after the first row. The bottom border is added even
            // when the list is empty.
            if (i == 0) {
                ll_message_container.addBorderView10(context)
            }
        }
        //底部添加线条
        ll_message_container.addBorderView80(context)
    }

    private fun messageItem(msg: MsgCountResponse): CustomListIconItem {
        val item = CustomListIconItem(context, null)
        val txtCount = item.findViewById<TextView>(R.id.tx_msg_count)
        val txtSubTitle = item.txtSubTitle

        item.txtTitle.text = msg.msgBizTitle

        item.leftIcon.visibility = View.VISIBLE
        item.leftIcon.loadUrl(msg.iconUrl)

        item.rightArrow.visibility = View.VISIBLE
        // The badge is shown only for counts above zero.
        txtCount.visibility = if (msg.msgCount > 0) View.VISIBLE else View.GONE
        // A count of 99 shows "99", and 100 or more shows "99+".
        txtCount.text = if (msg.msgCount < 100) {
            msg.msgCount.toString()
        } else {
            "99+"
        }
        // A null detail falls back to the "无新消息" placeholder.
        txtSubTitle.text = msg.msgDetail ?: "无新消息"

        item.setOnClickListener {
            // The category type and title are passed as extras so the list screen can filter and
            // label itself.
            context.startActivity<MessageListActivity>("msgBizType" to msg.msgBizType, "msgBizTitle" to msg.msgBizTitle)
        }

        return item
    }

    override fun onRefresh() {
        msgCount()
    }

    override fun onLoadmore() {

    }
}
