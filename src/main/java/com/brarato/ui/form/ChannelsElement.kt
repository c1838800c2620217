/*
 * Renders a single-choice list of contract channels as a column of text rows separated by thin
 * lines, and holds the chosen channel as the element's value. The constructor turns each channel
 * response into a ChannelBean, deciding its type, enabled flag, published flag and tip, and then
 * pre-selects the first enabled bean. Each convert re-derives the checked flags from value and
 * rebuilds every row from options. Tapping a row changes the selection, shows a dialog, or shows
 * the bean's tip as an error.
 */
package com.brarato.ui.form

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.utils.DensityUtils
import com.brarato.base.utils.ext.showError
import com.brarato.form.model.Element
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.ui.form.model.ChannelBean
import com.brarato.ui.widget.XianYuNoPublishDialog

/**
 * The constructor is private, so createInstance is the only way to build one.
 */
class ChannelsElement private constructor(
    tag: String,
    isPaperContract: Boolean,
    isOnlineContract: Boolean,
    channelResponses: List<ChannelResponse>
) : Element<ChannelBean>(tag, "ChannelsElement".hashCode()) {

    companion object {
        fun createInstance(
            tag: String,
            isPaperContract: Boolean,
            isOnlineContract: Boolean,
            channelResponses: List<ChannelResponse>
        ): ChannelsElement {
            return ChannelsElement(tag, isPaperContract, isOnlineContract, channelResponses)
        }
    }

    private var options = ArrayList<ChannelBean>()

    init {
        layoutId = R.layout.channel_element_layout

        channelResponses.forEach { channelResponse ->
            val type: Int
            val tip: String?
            val enabled: Boolean

            // The two named contract channels ignore the server's type and enabled flag. They get
            // fixed types 1 and 0, are gated by the caller's permission flags, and carry a tip
            // only when access is denied.
            when {
                //1、签电子合同
                channelResponse.channelName == "新签电子合同" -> {
                    type = 1
                    enabled = isOnlineContract
                    tip = if (!isOnlineContract) "您暂无新签电子合同权限" else null
                }
                //已签纸质合同
                channelResponse.channelName == "已签纸质合同" -> {
                    type = 0
                    enabled = isPaperContract
                    tip = if (!isPaperContract) "您暂无已签纸质合同权限" else null
                }
                else -> {
                    type = channelResponse.channelType
                    // Other channels use the first server message as their tip, or an empty string
                    // when messages is null or empty.
                    tip = channelResponse.messages?.let { if (it.isNotEmpty()) it.first() else "" } ?: ""
                    enabled = channelResponse.enabled == 1
                }
            }

            ChannelBean(
                type,
                channelResponse.channelName,
                false,
                enabled,
                tip,
                channelResponse.published == 1
            ).also { options.add(it) }
        }


        // Throws NoSuchElementException when no channel is enabled, including when the response
        // list is empty.
        val firstEnabled = options.first { it.enabled }
        firstEnabled.checked = true

        value = firstEnabled
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val layout = helper.itemView.findViewById<LinearLayout>(R.id.ll_channels)

        // Re-deriving checked from value by id keeps the tick on the stored selection; with a null
        // value the flags stay as they were.
        value?.let { checkData ->
            options.forEach {
                it.checked = it.id == checkData.id
            }
        }

        // Rows are rebuilt from scratch on every bind, so repeated binds never stack duplicate
        // rows.
        layout.removeAllViews()

        var view: TextView
        options.forEachIndexed { index, it ->
            val (id, name, checked, enabled, message, published) = it

            view = TextView(context)
            view.id = id
            view.text = name
            view.setBackgroundColor(Color.WHITE)

            if (checked) {
                val drawable = ContextCompat.getDrawable(context, R.drawable.icon_yes)
                drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)// 设置边界
                view.setCompoundDrawables(null, null, drawable, null)
                view.setOnClickListener { message?.let { showError(it) } }
            } else {
                view.setCompoundDrawables(null, null, null, null)
            }

            // When the whole element is disabled, every row is disabled too, so none of the click
            // branches below run.
            view.isEnabled = !isDisabled

            // Only an enabled and published row changes the selection; an enabled but unpublished
            // row with any id other than 15 does nothing.
            view.setOnClickListener { view ->
                if (enabled && published) {
                    val i = layout.indexOfChild(view)
                    // 每两个选项之间有一条分隔线，换算成选项下标
                    val realIndex = if (i > 0) i / 2 else i

                    options.forEachIndexed { index, channelBean ->
                        channelBean.checked = index == realIndex
                    }
                    value = options[realIndex]
                } else if (id == 15 && !published) {
                    //非发布闲鱼渠道提示框
                    XianYuNoPublishDialog(context).show()
                } else if (!enabled) {
                    message?.let { showError(it) }
                }
            }
            view.gravity = Gravity.START or Gravity.CENTER_VERTICAL

            view.setTextColor(ContextCompat.getColor(context, R.color.fontDark))

            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 60f)
            )

            view.layoutParams = params
            layout.addView(view)

            // Separators go between rows only, so three options produce five children.
            if (index != options.size - 1) {
                val lineView = View(context)
                val paramsLine = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtils.dip2px(context, 1f)
                )

                lineView.setBackgroundColor(ContextCompat.getColor(context, R.color.strokeLine))
                lineView.layoutParams = paramsLine
                layout.addView(lineView)
            }
        }
    }
}
