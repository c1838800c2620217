package com.brarato.app.enumpackage

/**
 * 仪表类型 for the meter search. typeId is the meter type sent as "type" of the meter list
 * requests; METER_TYPE_NULL (0) searches every meter type.
 */
enum class MeterTypeNum(val typeId: Int) {
    //全部仪表
    METER_TYPE_NULL(0),
    //电表
    METER_TYPE_ELE(1),
    //冷水表
    METER_TYPE_CODE_WATER(2),
    //热水表
    METER_TYPE_HOT_WATER(3),
    //煤气表
    METER_TYPE_GAS(4)
}
