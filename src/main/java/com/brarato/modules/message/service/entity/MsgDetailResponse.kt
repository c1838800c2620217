package com.brarato.modules.message.service.entity

/**
 * Only houseId, roomId, paymentId and contractId are nullable; every other field defaults to zero
 * or an empty string.
 */
data class MsgDetailResponse(

    val msgChannel: Int = 0,

    val houseId: Int? = null,

    val toCompanyId: Int = 0,

    val msgId: Int = 0,

    val readTime: String = "",

    val roomId: Int? = null,

    val msgContent: String = "",

    val fromCompanyId: Int = 0,

    val msgTitle: String = "",

    val paymentId: Int? = null,

    val contractId: Int? = null,

    val id: Int = 0,

    val pushTime: String = "",

    val status: Int = 0
)
