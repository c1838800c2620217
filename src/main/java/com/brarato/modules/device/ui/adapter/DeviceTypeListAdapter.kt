/*
 * Binds one device row from its type, found by getDeviceTypeEnum, and its state flags. A reading
 * unit, a status text and color, and an action menu label are each chosen per type, then written
 * to the row along with the address, online state and reading. The menu and content views are
 * registered as child click targets for the adapter's listener.
 */
package com.brarato.modules.device.ui.adapter

import android.support.v4.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brarato.R
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_ELECTRIC
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_HOT_WATER
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_LOCK
import com.brarato.app.enumpackage.DeviceTypeEnum.DEVICE_TYPE_WATER
import com.brarato.modules.device.service.entity.response.DeviceListResponse.DataBean.ChildListBean

/**
 *  智能设备 详情列表 适配卡器
 *
 * */
class DeviceTypeListAdapter(layoutResId: Int, data: List<ChildListBean>?) : BaseQuickAdapter<ChildListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(helper: BaseViewHolder, item: ChildListBean) {

        val deviceTypeEnum = item.getDeviceTypeEnum()
        // 单位
        val unitStr = when (deviceTypeEnum) {
            // Electric and both water types get a unit suffix; locks and unknown types get none.
            DEVICE_TYPE_ELECTRIC -> "度"
            DEVICE_TYPE_WATER, DEVICE_TYPE_HOT_WATER -> "吨"
            else -> ""
        }
        // 状态提示 低电、要电、供电、供水
        val tripStatusStr = when (deviceTypeEnum) {
            // For locks, lowPowerFlag 1 selects the first text; for meters, tripState 1 selects
            // the first, and any other value selects the second.
            DEVICE_TYPE_LOCK -> if (item.lowPowerFlag == 1) "电量充足" else "低电警告"
            DEVICE_TYPE_ELECTRIC -> if (item.tripState == 1) "正常供电" else "断电"// 断电
            DEVICE_TYPE_WATER, DEVICE_TYPE_HOT_WATER -> if (item.tripState == 1) "正常供水" else "断水"
            else -> ""
        }
         // 状态提示 颜色
        val tripStatusColor = when (deviceTypeEnum) {
            // A flag of 1 gives the shallow color and any other value the theme color; unknown
            // types always get the shallow color.
            DEVICE_TYPE_LOCK -> if (item.lowPowerFlag == 1) R.color.itemTextViewShallow else R.color.themeColor
            DEVICE_TYPE_ELECTRIC -> if (item.tripState == 1) R.color.itemTextViewShallow else R.color.themeColor
            DEVICE_TYPE_WATER, DEVICE_TYPE_HOT_WATER -> if (item.tripState == 1) R.color.itemTextViewShallow else R.color.themeColor
            else -> R.color.itemTextViewShallow
        }

        // 操作菜单 开关锁 -停电 -停水 恢复
        val rightMenu = when (deviceTypeEnum) {
            // Locks always offer the same action; meters offer the stop action when tripState is 1
            // and the restore action otherwise.
            DEVICE_TYPE_LOCK -> "远程开锁"
            DEVICE_TYPE_ELECTRIC -> if (item.tripState == 1) "停电" else "恢复供电"// 断电
            DEVICE_TYPE_WATER, DEVICE_TYPE_HOT_WATER -> if (item.tripState == 1) "停水" else "恢复供水"
            else -> ""
        }

        // For example, an electric meter with meterScale 12.5 shows "12.5" plus its unit; with
        // meterScale 0.0, or for any lock, the count view is removed. The room address shows only
        // when bizType is 2 or commonType is 1 or 2. onoffline 1 shows online in the shallow
        // color, and any other value shows offline in the theme color.
        helper.setText(R.id.tv_item_estateName, item.address2)
                .setText(R.id.tv_item_roomAddress, when {
                    item.commonType == 1 -> "大门"
                    item.commonType == 2 -> "内房门"
                    else -> "" })// 房间地址
                .setText(R.id.right_menu, rightMenu)// 操作按钮
                .setText(R.id.tv_item_count, item.meterScale.toString() + unitStr)// 表底
                .setGone(R.id.tv_item_roomAddress, item.bizType == 2 || item.commonType == 1 || item.commonType == 2)
                .setGone(R.id.tv_item_count, deviceTypeEnum !== DEVICE_TYPE_LOCK && item.meterScale != 0.0)

                 .setText(R.id.tv_item_status_onoffLine, when(item.onoffline){
                    1 -> "在线"// 1正常 在线
                    2 -> "离线"// 2离线
                    else -> "离线"
                })
                 .setText(R.id.tv_item_status_tripState,tripStatusStr)
                .setTextColor(R.id.tv_item_status_onoffLine, ContextCompat.getColor(mContext, if (item.onoffline==1) R.color.itemTextViewShallow else R.color.themeColor))
                .setTextColor(R.id.tv_item_status_tripState, ContextCompat.getColor(mContext, tripStatusColor))
                .addOnClickListener(R.id.right_menu)
                .addOnClickListener(R.id.content)

    }

}
