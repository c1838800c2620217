/*
 * Each message row starts collapsed, showing the title and time with the body hidden. Tapping the
 * title row shows or hides the body and divider and swaps the arrow icon. On that tap, an unread
 * item (status 1) is switched to the read look at once and a mark-read request is sent. The item's
 * own status changes to 2 only when that request succeeds.
 */
package com.brarato.modules.message.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import android.support.v4.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.trello.rxlifecycle2.LifecycleProvider
import com.brarato.R
import com.brarato.service.model.BaseHttpMethod
import com.brarato.base.service.callback.CommonSubscribe
import com.brarato.ext.execute
import com.brarato.modules.message.data.api.MessageApi
import com.brarato.modules.message.data.response.MsgItemResponse

import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

class MsgListAdapter(val provider: LifecycleProvider<*>) : BaseQuickAdapter<MsgItemResponse, BaseViewHolder>(R.layout.item_msg_list) {

    /**
     * Every bind sets all views and sets the click listener again, so a recycled row keeps nothing
     * from its previous item. The listener captures this item.
     */
    override fun convert(helper: BaseViewHolder, item: MsgItemResponse) {
        //控件
        val viewDivider = helper.getView<View>(R.id.view_divider)
        val viewNotRead = helper.getView<View>(R.id.view_notRead)
        val txTitle = helper.getView<TextView>(R.id.tx_title)
        val txTime = helper.getView<TextView>(R.id.tx_time)
        val txContent = helper.getView<TextView>(R.id.tx_content)
        val llTitle = helper.getView<LinearLayout>(R.id.ll_title)
        val imgArrow = helper.getView<ImageView>(R.id.img_arrow)

        //点击事件
        llTitle.setOnClickListener {

            //内容状态
            when (txContent.visibility) {
                View.VISIBLE -> {
                    //隐藏
                    txContent.visibility = View.GONE
                    viewDivider.visibility = View.GONE
                    imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down_gray))
                }

                // INVISIBLE counts as hidden here, so any body that is not visible gets expanded.
                View.INVISIBLE, View.GONE -> {
                    //展示
                    txContent.visibility = View.VISIBLE
                    viewDivider.visibility = View.VISIBLE
                    imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_up_gray))
                }
            }

            //文字及消息已读状态
            if (item.status == 1) {
                setTextStatus(txTitle, 2)
                setTextStatus(txContent, 2)
                viewNotRead.visibility = View.INVISIBLE
                //调用已读接口
                markRead(item)
            }
        }

        //填充数据
        //消息是否已读状态
        viewNotRead.visibility = if (item.status == 1) View.VISIBLE else View.INVISIBLE
        txTitle.text = item.msgTitle
        txTime.text = item.pushTime
        txContent.text = item.msgContent
        // Every bind starts collapsed, so an expanded row that scrolls away and is bound again
        // comes back collapsed.
        txContent.visibility = View.GONE
        viewDivider.visibility = View.GONE
        imgArrow.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_arrow_down_gray))

        //文字已读状态
        setTextStatus(txTitle, item.status)
        setTextStatus(txContent, item.status)
    }

    /**
     * Status 1 gives dark text. Any other value, such as 2 after reading, gives light text.
     */
    private fun setTextStatus(textView: TextView, status: Int) {
        val color = if (status == 1) R.color.fontDark else R.color.fontLight
        textView.setTextColor(ContextCompat.getColor(mContext, color))
    }

    private fun markRead(item: MsgItemResponse) {
        // The single id is sent wrapped in an array under the "ids" key.
        val map = hashMapOf<String, Any>("ids" to arrayOf(item.id))
        // execute ties the request to the provider's lifecycle, and no progress indicator is
        // shown.
        BaseHttpMethod.getInstance().create(MessageApi::class.java)
                .peachReadMsg(map)
                .execute(provider, CommonSubscribe.newInstanceWithOutProgress(Consumer<ResponseBody> {
                    //改变本地状态
                    item.status = 2
                }))

    }
}
