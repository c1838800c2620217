package com.brarato.modules.message.service.entity

/**
 * Message list data entity.
 */

data class MsgItemResponse(
    val msgChannel: Int=0,
    val houseId: Int?=null,
    val toCompanyId: Int=0,
    val msgId: Int=0,
    val readTime: String?=null,
    val roomId: Int?=null,
    val msgContent: String="",
    val fromCompanyId: Int=0,
    val msgTitle: String="",
    val paymentId: Int?=null,
    val contractId: Int?=null,
    val id: Int=0,
    val pushTime: String="",
    var status: Int = 0
)
