/*
 * Immutable recharge record: quantities and money as Float, charge type as both an Int code and a
 * string, time as a Long and a string.
 */
package com.brarato.service.entity.response

data class RechargeRecorder(

    val totalNum: Float,

    val totalAmount: Float,

    val price: Float,

    val balance: Float,

    val chargeType: Int,

    val createTime: Long,

    val flatmateName: String,

    val chargeTypeStr: String,

    val chargeTime: String
)
