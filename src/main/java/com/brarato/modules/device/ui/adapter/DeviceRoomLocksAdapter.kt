/*
 * Binds each lock authorization record to one row, showing name, phone, opening type, validity
 * period and status. It also registers the toggle, delete and content views as child click targets
 * for the adapter's listener.
 */
package com.brarato.modules.device.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.modules.device.service.entity.response.DeviceLockAuthResponse
import com.brarato.utils.DateConvertUtils
import com.brarato.utils.EmptyUtils


class DeviceRoomLocksAdapter(data: List<DeviceLockAuthResponse.DataBean>?) :
        BaseQuickAdapter<DeviceLockAuthResponse.DataBean, BaseViewHolder>(R.layout.item_device_locks_layout, data) {

    override fun convert(helper: BaseViewHolder, item: DeviceLockAuthResponse.DataBean) {

        // The validity text is built from the raw start and end values, but its visibility below
        // depends on startStr and endStr.
        val start = DateConvertUtils.timeStampToDate(item.start, "yyyy-MM-dd HH:mm")
        val end = DateConvertUtils.timeStampToDate(item.end, "yyyy-MM-dd HH:mm")

        // setVisible hides with INVISIBLE, so rows keep their height. The validity label needs
        // both strings non-empty, while the value needs only one; with just startStr set, the
        // value shows without its label. Status 0 picks the first toggle text and the normal dot,
        // and any other status picks the second. The toggle shows only for status 0 or 1, so
        // status 2 hides it.
        helper.addOnClickListener(R.id.right_toggle)
                .addOnClickListener(R.id.right_delete)
                .addOnClickListener(R.id.content)

                .setVisible(R.id.tv_item_auth, item.enabledAuthFlag == 1)// 权限开启
                .setVisible(R.id.tv_item_validity_time_name, EmptyUtils.isNotEmpty(item.startStr) && EmptyUtils.isNotEmpty(item.endStr))// 有效时间
                .setVisible(R.id.tv_item_validity_time, EmptyUtils.isNotEmpty(item.startStr) || EmptyUtils.isNotEmpty(item.endStr))

                .setText(com.brarato.fangzhuzhu.R.id.tv_item_name, item.name)
                .setText(R.id.tv_item_moblePhone, item.phone)

                .setText(R.id.tv_item_auth_type, item.openTypeStr)
                .setText(R.id.tv_item_validity_time, "$start - $end")

                // 恢复状态 和文字
                .setText(R.id.right_toggle, if (item.status == 0) "冻结" else "恢复")
                .setVisible(R.id.right_toggle, item.status == 0 || item.status == 1)
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_status, if (item.status == 0) "正常" else "冻结")
                .setBackgroundRes(com.brarato.fangzhuzhu.R.id.tv_item_status, if (item.status == 0) R.drawable.dot_nomal else R.drawable.dot_unnomal)

    }

}
