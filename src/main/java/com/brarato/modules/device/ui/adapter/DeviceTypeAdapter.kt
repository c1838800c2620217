/*
 * Binds one header card per device type: an icon chosen by type id, the type name, and the online,
 * offline and low-power counts.
 */
package com.brarato.modules.device.ui.adapter

import android.graphics.drawable.Drawable
import android.support.v4.content.ContextCompat
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.modules.device.service.entity.response.DeviceTypeCountResponse.DataBean

/**
 *  智能设备列表头部适配卡器
 *
 * */
class DeviceTypeAdapter(layoutResId: Int, data: List<DataBean>?) : BaseQuickAdapter<DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: DataBean) {

        val icon: Drawable?
        when (item.id) {
            // Only the four DeviceTypeEnum ids get an icon; any other id sets no top drawable.
            DeviceTypeEnum.DEVICE_TYPE_LOCK.typeId -> icon = ContextCompat.getDrawable(mContext, R.drawable.icon_device_locks)
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC.typeId -> icon = ContextCompat.getDrawable(mContext, R.drawable.icon_device_elec)
            DeviceTypeEnum.DEVICE_TYPE_WATER.typeId -> icon = ContextCompat.getDrawable(mContext, R.drawable.icon_device_water)
            DeviceTypeEnum.DEVICE_TYPE_HOT_WATER.typeId -> icon = ContextCompat.getDrawable(mContext, R.drawable.icon_device_water_hot)
            else -> icon = null
        }
        if (icon != null) {
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the icon would not appear.
            icon.setBounds(0, 0, icon.minimumWidth, icon.minimumHeight)
            helper.getView<TextView>(com.brarato.fangzhuzhu.R.id.tv_item_name).setCompoundDrawables(null, icon, null, null)
        }

        // setGone shows the card only when totalNum is non-zero and removes it from the layout
        // otherwise. The low-power row shows only for id 1; for other ids it is invisible but
        // still takes space.
        helper.setGone(R.id.cardView, item.totalNum != 0)
                .setVisible(R.id.ll_low_power_count, item.id == 1)
                .setText(R.id.tv_online_count, item.onLineNum.toString())
                .setText(R.id.tv_offline_count, item.offLineNum.toString())
                .setText(R.id.tv_low_power_count, item.lowPowerNum.toString())
                .setText(com.brarato.fangzhuzhu.R.id.tv_item_name, item.name)


    }

}
