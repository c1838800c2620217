package com.brarato.app.enumpackage

/**
 * 智能设备类型. typeId is the device type id the server uses (deviceTypeId in requests, id in the
 * device type counts).
 */
enum class DeviceTypeEnum(val typeId: Int) {
    //智能门锁
    DEVICE_TYPE_LOCK(1),
    //电表
    DEVICE_TYPE_ELECTRIC(2),
    //冷水表
    DEVICE_TYPE_WATER(3),
    //热水表
    DEVICE_TYPE_HOT_WATER(4)
}
