/*
 * Holds a single string key for the chosen device type.
 */
package com.brarato.app.constant

/**
 * describing:设备常量类
 */
class DeviceConstant {
    companion object {

        //设置设备类型
        const val KEY_SP_DEVICE_TYPE_ENUM = "deviceTypeEnum"

    }
}
