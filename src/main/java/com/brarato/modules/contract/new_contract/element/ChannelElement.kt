/*
 * Shows a horizontal row of channel labels, built from the list passed to the constructor, inside
 * one form element. The element's value is the chosen ChannelResponse. A tap runs onLabelClick,
 * which either opens a dialog, shows an error, or stores the tapped item as the value. When rows
 * are rebound, the adapter highlights every label whose channelType equals the current value's
 * channelType.
 */
package com.brarato.modules.contract.new_contract.element

import android.widget.ImageView
import android.widget.TextView

import android.support.v7.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.base.utils.ext.showError
import com.brarato.app.ext.setTextColorResId
import com.brarato.app.ext.setVisible
import com.brarato.form.model.Element
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.ui.widget.XianYuNoPublishDialog

class ChannelElement(tag: String, val data: List<ChannelResponse>) : Element<ChannelResponse>(tag, "ChannelElement".hashCode()) {

    /**
     * Built once from the constructor list, so the labels are fixed for the element's lifetime.
     * Each bind in convert attaches this same instance again.
     */
    private val adapter = LabelAdapter(data)


    init {
        setLayoutId(R.layout.element_horizontal_recycler)
        setDecoration(false)
    }

    override fun convert(helper: BaseViewHolder) {
        super.convert(helper)
        val recyclerView: RecyclerView = helper.itemView.findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    /**
     * The checks run in order: published == 3 wins even when enabled is 0. The value changes only
     * when neither case holds. Null messages show an empty error text.
     */
    private fun onLabelClick(item: ChannelResponse) {
        if (item.published == 3) {
            XianYuNoPublishDialog(context).show()
        } else if (item.enabled == 0) {
            showError(item.messages?.get(0) ?: "")
        } else {
            value = item
        }
    }

    inner class LabelAdapter(data: List<ChannelResponse>) : BaseQuickAdapter<ChannelResponse, BaseViewHolder>(R.layout.item_channel_label_element, data) {
        override fun convert(helper: BaseViewHolder, item: ChannelResponse?) {
            val view: ImageView = helper.getView(R.id.extraIcon)
            val view1: TextView = helper.getView(R.id.labelTxt)
            view1.text = item?.title
            // Selection is matched by channelType and not by identity, so several items sharing a
            // channelType would all look selected.
            if (value?.channelType == item?.channelType) {
                view1.setTextColorResId(mContext, R.color.primary)
                view1.setBackgroundResource(R.drawable.corner_2_stroke_primary_solid_white)
                // The icon is visible only on the selected label when channelType is 15 and type
                // is 0. The animation is loaded whether or not the icon is visible, and the
                // target's second argument limits it to one loop.
                view.setVisible(item != null && item.channelType == 15 && item.type == 0)
                Glide.with(mContext)
                        .load(R.drawable.xianyu_anim)
                        .into(GlideDrawableImageViewTarget(view, 1))
            } else {
                view1.setTextColorResId(mContext, R.color.fontDark)
                view1.setBackgroundResource(R.drawable.corner_2_solid_background)
                view.setVisible(false)
            }

            // Each bind replaces the previous listener, so a recycled row always reports its
            // current item.
            view1.setOnClickListener {
                onLabelClick(item!!)
            }
        }
    }
}
