/*
 * Binds message rows that expand and collapse when their title is tapped. Status 1 marks an unread
 * message: it shows the unread dot and dark text, and any other status shows light text without
 * the dot. On the first expand of an unread row, the row is restyled as read at once and a read
 * request is sent. item.status changes to 2 only in that request's success callback.
 */
package com.brarato.modules.message.adapter

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.app.ext.excute
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.modules.message.service.api.MessageService
import com.brarato.modules.message.service.entity.MsgItemResponse
import com.brarato.service.model.BaseHttpMethod

import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class MsgListAdapter(val context: Context, val provider: LifecycleProvider<*>, layoutResId: Int, data: List<MsgItemResponse>)
    : BaseQuickAdapter<MsgItemResponse, BaseViewHolder>(layoutResId, data) {


    /**
     * Rows are recycled, so every bind resets the row to collapsed and reattaches a title listener
     * that captures the current item.
     */
    override fun convert(helper: BaseViewHolder, item: MsgItemResponse) {
        val viewDivider = helper.getView<View>(R.id.view_divider)
        val viewNotRead = helper.getView<View>(R.id.view_notRead)
        val txTitle = helper.getView<TextView>(R.id.tx_title)
        val txTime = helper.getView<TextView>(R.id.tx_time)
        val txContent = helper.getView<TextView>(R.id.tx_content)
        val llTitle = helper.getView<LinearLayout>(R.id.ll_title)
        val imgArrow = helper.getView<ImageView>(R.id.img_arrow)

        llTitle.setOnClickListener {
            // Collapsed is detected from txContent visibility, so both INVISIBLE and GONE expand,
            // for example on the first tap after a bind.
            when (txContent.visibility) {
                View.INVISIBLE, View.GONE -> {
                    txContent.visibility = View.VISIBLE
                    viewDivider.visibility = View.VISIBLE
                    imgArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_up_gray))
                }
                View.VISIBLE -> {
                    txContent.visibility = View.GONE
                    viewDivider.visibility = View.GONE
                    imgArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_gray))
                }
            }
            // item.status is read at tap time; it stays 1 until markRead succeeds, so a rebind
            // before then shows the row unread again.
            if (item.status == 1) {
                setTextStatus(txTitle, 2)
                setTextStatus(txContent, 2)
                viewNotRead.visibility = View.INVISIBLE
                markRead(item)
            }
        }

        viewNotRead.visibility = if (item.status == 1) View.VISIBLE else View.INVISIBLE
        txContent.visibility = View.GONE
        viewDivider.visibility = View.GONE
        imgArrow.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_gray))
        txTitle.text = item.msgTitle
        txTime.text = item.pushTime
        txContent.text = item.msgContent
        setTextStatus(txTitle, item.status)
        setTextStatus(txContent, item.status)
    }

    /**
     * Status 1 gives fontDark; any other value, such as the 2 passed after a tap, gives fontLight.
     */
    private fun setTextStatus(textView: TextView, status: Int) {
        textView.setTextColor(ContextCompat
                .getColor(context, if (status == 1) R.color.fontDark else R.color.fontLight))
    }

    private fun markRead(item: MsgItemResponse) {
        // The request body is a map whose "ids" entry is a one-element array holding this
        // message's id.
        mutableMapOf<String, Any>("ids" to arrayOf(item.id)).run {
            // The call is run through excute with the adapter's LifecycleProvider and a
            // CommonSubscribe built without a progress indicator.
            BaseHttpMethod.getInstance().create(MessageService::class.java).peachReadMsg(this)
                    .excute(provider, CommonSubscribe.newInstanceWithOutProgress(context, Consumer<ResponseBody> {
                        // Updating the model on success keeps later binds showing the message as
                        // read.
                        item.status = 2
                    }))
        }
    }
}
