/*
 * Renders follow-up records as a vertical timeline, with each row showing the formatted track time
 * and action text. The connector line above the first row and the one below the last row are
 * hidden, so lines only join neighbouring entries.
 */
package com.brarato.modules.customer.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.FollowUpInfoResponse

/**
 * 自定义 FollowUpListAdapter
 */
class FollowUpListAdapter (layoutId: Int, data: List<FollowUpInfoResponse>) :
        BaseQuickAdapter<FollowUpInfoResponse, BaseViewHolder>(layoutId, data) {

    override fun convert(helper: BaseViewHolder, item: FollowUpInfoResponse) {
        val lineTop = helper.getView<View>(R.id.line_top)
        val lineBottom = helper.getView<View>(R.id.line_bottom)

        // The row position comes from indexOf, which returns the first equal element, so duplicate
        // equal records all take the first one's lines.
        lineTop.visibility = if (data.size == 1 || data.indexOf(item) == 0)
            View.INVISIBLE else View.VISIBLE
        lineBottom.visibility =
                if (data.size == 1 || data.indexOf(item) == data.size - 1)
                    View.INVISIBLE
                else View.VISIBLE

        helper.setText(R.id.trackTime, item.trackDateFormat)
        helper.setText(R.id.comment, item.actionFormat)
    }
}
