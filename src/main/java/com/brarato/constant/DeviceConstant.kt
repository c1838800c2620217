/*
 * A single compile-time key string for the device type value.
 */
package com.brarato.constant

class DeviceConstant {
    companion object {
        /**
        设备类型
         */
        const val KEY_SP_DEVICE_TYPE_ENUM = "deviceTypeEnum"
    }

}
