/*
 * Binds ManagerInfoResponse rows into the shared manager list layout. Subclasses supply the
 * address text through setAddress and an integer state through setState. convert calls both once
 * per row, then fills the name, remark, order date and time, visit time and strip colour.
 */
package com.brarato.modules.device.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.service.entity.response.ManagerInfoResponse

abstract class ManagerAdapter(layoutResId: Int, data: MutableList<ManagerInfoResponse>?) : BaseQuickAdapter<ManagerInfoResponse, BaseViewHolder>(layoutResId, data) {

    abstract fun setState(item: ManagerInfoResponse): Int
    abstract fun setAddress(item: ManagerInfoResponse): String
    override fun convert(helper: BaseViewHolder, item: ManagerInfoResponse) {
        val name = item.trackUserName
        val beizhu = item.remark
        val address = setAddress(item)
        val state = setState(item)
        // Gray is the default, so state 1 and any value other than 10 or 5 (e.g. 7) keep the gray
        // strip.
        var color: Int = R.color.gray
        when (state) {
            10 -> {
                color = R.color.themeColor
            }
            1 -> {
                color = R.color.gray
            }
            5 -> {
                color = R.color.yellowColor
            }
        }
        helper.addOnClickListener(com.brarato.fangzhuzhu.R.id.img_call_phone)
                .setText(R.id.tv_address, address)
                .setText(com.brarato.fangzhuzhu.R.id.tv_name, if (name.isNullOrEmpty()) "待认领" else name)
                .setText(R.id.tv_other, beizhu)
                .setText(R.id.tv_update_time_value, (item.orderDate ?: "") + "  " + (item.orderTime ?: ""))
                .setText(R.id.tv_visit_time_value, item.visitTime)
                .setBackgroundColor(R.id.img_line, ContextCompat.getColor(mContext, color))
    }
}
