/*
 * Holds one direct-trade record as plain values: amounts, fee, times, channel, confirmation and
 * status codes. Several codes and timestamps sit beside a matching string field.
 */
package com.brarato.modules.wallet.service.enity.response

import java.io.Serializable

/**
 * Every property has a default, so DirectTradeItem() can be built with no arguments. Only deadLine
 * and meterType are nullable; the rest fall back to empty strings or zeros. Serializable lets
 * instances pass through Java object serialization.
 */
data class DirectTradeItem(
    val addressFull: String = "",
    val orderNo: String = "",
    val address: String = "",
    val paySubChannel: Int = 0,
    val statusStr: String = "",
    val payTime: Long = 0,
    val fee: Float = 0f,
    val confirmState: Int = 0,
    val subAccountType: Int = 0,
    val confirmStateStr: String = "",
    val tradeItemType: Int = 0,
    val deadLine: String? = null,
    val settlementTimeStr: String = "",
    val receiveAmount: Double = 0.0,
    val firstName: String = "",
    val orderAmount: Double = 0.0,
    val payAmount: Double = 0.0,
    val settlementTime: Long = 0L,
    val meterType: Int? = null,
    val braratoMerchantFlag: Int = 0,
    val payTimeStr: String = "",
    val paySubChannelStr: String = "",
    val id: Int = 0,
    val status: Int = 0

): Serializable
