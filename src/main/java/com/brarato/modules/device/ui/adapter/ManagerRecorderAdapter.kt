/*
 * Shows a follow-up timeline where each row carries its time and the user name joined directly to
 * the comment, with connector lines above and below.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.ManagerRecorder

class ManagerRecorderAdapter(layoutResId: Int, private val followUps: MutableList<ManagerRecorder>) : BaseQuickAdapter<ManagerRecorder, BaseViewHolder>(layoutResId, followUps) {
    override fun convert(helper: BaseViewHolder, item: ManagerRecorder) {
        helper.setText(R.id.trackTime,item.trackDateFormat)
                .setText(R.id.comment,item.trackUserName + item.comment)
                .setVisible(R.id.line_top,followUps.size != 1 && !(followUps.indexOf(item)  === 0))
                .setVisible(R.id.line_bottom,followUps.size != 1 && !(followUps.indexOf(item) === (followUps.size - 1)))
    }

}
