package com.brarato.enumpackage

/**
 * 智能设备类型: the same enum as the app package's, so a type handed to the meter and device
 * screens in a bundle is read back there.
 */
typealias DeviceTypeEnum = com.brarato.app.enumpackage.DeviceTypeEnum
