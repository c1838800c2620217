package com.brarato.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.eightbitlab.rxbus.Bus
import com.brarato.R
import com.brarato.app.eventbus.MsgCountEvent
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.base.ui.BaseFragment
import com.brarato.base.widget.TitleBar
import com.brarato.modules.message.service.api.MessageService
import com.brarato.modules.message.service.entity.MsgCountResponse
import com.brarato.modules.message.ui.MessageListActivity
import com.brarato.service.model.BaseHttpMethod
import com.brarato.ui.widget.CustomListIconItem
import com.brarato.utils.EmptyUtils

import io.reactivex.functions.Consumer

import org.jetbrains.anko.intentFor

class MessageFragment : BaseFragment() {

    override fun buildView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_message_layout, container, false)
    }

    override fun viewDidCreated() {
        initTitle()
        initView()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            msgCount()
        }
    }

    /**
     * 进入界面时需要刷新消息读取状态
     */
    override fun onStart() {
        super.onStart()
        msgCount()
    }

    private fun initTitle() {
        val titleBar = view!!.findViewById<TitleBar>(R.id.titleBar)
        titleBar.defaultGrayStyle(context, "", "消息", "", null)
    }

    private fun initView() {
        view!!.findViewById<CustomListIconItem>(R.id.item_system).setOnClickListener {
            context.startActivity(context.intentFor<MessageListActivity>("msgBizType" to 1))
        }
        view!!.findViewById<CustomListIconItem>(R.id.item_service).setOnClickListener {
            context.startActivity(context.intentFor<MessageListActivity>("msgBizType" to 2))
        }
        view!!.findViewById<CustomListIconItem>(R.id.item_contract).setOnClickListener {
            context.startActivity(context.intentFor<MessageListActivity>("msgBizType" to 3))
        }
        view!!.findViewById<CustomListIconItem>(R.id.item_finance).setOnClickListener {
            context.startActivity(context.intentFor<MessageListActivity>("msgBizType" to 4))
        }
    }

    private fun msgCount() {
        var totalMsgCount = 0

        val map = HashMap<String, Any>()
        map["msgChannels"] = 2
        map["status"] = 1

        val observable = BaseHttpMethod.getInstance().create(MessageService::class.java)
                .msgCount(map)
        val subscribe = CommonSubscribe.newInstance<List<MsgCountResponse>>(context, Consumer {
            it.forEach { msg ->
                //更新消息小圆点
                when (msg.msgBizType) {
                    //系统消息
                    1 -> {
                        val item = view!!.findViewById<CustomListIconItem>(R.id.item_system)
                        refreshCount(item.findViewById(R.id.tx_msg_count), item.findViewById(R.id.txt_sub_title), msg)
                    }
                    //服务消息
                    2 -> {
                        val item = view!!.findViewById<CustomListIconItem>(R.id.item_service)
                        refreshCount(item.findViewById(R.id.tx_msg_count), item.findViewById(R.id.txt_sub_title), msg)
                    }
                    //合同消息
                    3 -> {
                        val item = view!!.findViewById<CustomListIconItem>(R.id.item_contract)
                        refreshCount(item.findViewById(R.id.tx_msg_count), item.findViewById(R.id.txt_sub_title), msg)
                    }
                    //财务消息
                    4 -> {
                        val item = view!!.findViewById<CustomListIconItem>(R.id.item_finance)
                        refreshCount(item.findViewById(R.id.tx_msg_count), item.findViewById(R.id.txt_sub_title), msg)
                    }
                }

                totalMsgCount += msg.msgCount
            }

            Bus.send(MsgCountEvent(totalMsgCount))
        })
        observable.excute(this, subscribe)
    }

    private fun refreshCount(txtTitle: TextView, txtSubTitle: TextView, msg: MsgCountResponse) {
        if (msg.msgCount > 0) {
            val count = if (msg.msgCount < 100) msg.msgCount.toString() else "99+"
            txtTitle.visibility = View.VISIBLE
            txtTitle.text = count
        } else {
            txtTitle.visibility = View.GONE
        }
        if (EmptyUtils.isNotEmpty(msg.msgDetail)) {
            txtSubTitle.text = msg.msgDetail
        }
    }
}
