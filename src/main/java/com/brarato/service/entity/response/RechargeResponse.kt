/*
 * Immutable recharge result with Double amounts and an Int charge id.
 */
package com.brarato.service.entity.response

data class RechargeResponse(
    val price: Double,
    val totalAmount: Double,
    val totalNum: Double,
    val chargeId: Int
)
