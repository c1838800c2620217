/*
 * Immutable value type holding one meter's address parts, pricing numbers, status integers and
 * their string fields.
 */
package com.brarato.service.entity.response

/**
 * flatmateBalance is the only parameter with a default, so callers may omit it and get 0f;
 * serialNum is typed Any.
 */
data class MeterConvergeInfoResponse(
    val buildingId: Int,
    val estateName: String,
    val houseNo: String,
    val building: String,
    val cell: String,
    val room: String,
    val serialNum: Any,
    val sequenceId: String,
    val uuid: String,
    val commonType: Int,
    val meterScale: Double,
    val price: Double,
    val prePayment: Int,
    val onoffline: Int,
    val tripState: Int,
    val flatmateName: String,
    val flatmatePhone: String,
    val flatmateBalance: Float = 0f,
    val onofflineStr: String,
    val prePaymentStr: String,
    val tripStateStr: String,
    val addressFull: String
)
