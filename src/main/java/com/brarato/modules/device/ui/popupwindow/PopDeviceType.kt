/*
 * Fills a device filter popup: initPop builds a list of filter beans, each with a title, an on and
 * off label and the device type, and binds that list to the popup's RecyclerView through an
 * adapter. Every device type gets a connection-status row. Lock, electric and water types each add
 * one more row.
 */
package com.brarato.modules.device.ui.popupwindow

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.PopupWindow

import com.brarato.app.enumpackage.DeviceTypeEnum
import com.brarato.base.SimpleDividerDecoration
import com.brarato.fangzhuzhu.R
import com.brarato.modules.device.ui.adapter.DeviceFilterTypeAdapter
import com.brarato.service.entity.DeviceFilterBean
import com.brarato.ui.popupwindow.BasePop

class PopDeviceType(activity: Activity, val type: DeviceTypeEnum) : BasePop(activity) {

    override fun initPop(popupView: View, popupWindow: PopupWindow) {
        // The connection row always comes first, so the list ends up with one or two rows.
        var beans = mutableListOf(DeviceFilterBean().apply {
            title = "连接状态"
            rbOn = "在线"
            rbOff = "离线"
            deviceTypeEnum = type
        })

        // A type not matched below adds no row, which leaves only the connection filter.
        when (type) {
            DeviceTypeEnum.DEVICE_TYPE_LOCK -> {
                beans.add(DeviceFilterBean().apply {
                    title = "电量状态"
                    rbOn = "正常"
                    rbOff = "低电"
                    deviceTypeEnum = type
                })
            }
            DeviceTypeEnum.DEVICE_TYPE_ELECTRIC -> {
                beans.add(DeviceFilterBean().apply {
                    title = "供电状态"
                    rbOn = "正常"
                    rbOff = "断电"
                    deviceTypeEnum = type
                })
            }
            DeviceTypeEnum.DEVICE_TYPE_WATER, DeviceTypeEnum.DEVICE_TYPE_HOT_WATER -> {
                beans.add(DeviceFilterBean().apply {
                    title = "供水状态"
                    rbOn = "正常"
                    rbOff = "断水"
                    deviceTypeEnum = type
                })
            }
        }

        // Inside apply, this is the Activity, and it serves as the Context for the layout manager
        // and the divider.
        activity.apply {
            val rv = popupView.findViewById<RecyclerView>(R.id.recyclerView)
            rv.layoutManager = LinearLayoutManager(this)
            rv.addItemDecoration(SimpleDividerDecoration(this, false))
            rv.adapter = DeviceFilterTypeAdapter(com.brarato.R.layout.item_device_filter_layout,beans)

        }
    }

}
