package com.brarato.modules.message.service.entity

/**
 * Every parameter is defaulted, giving a no-arg constructor with zero and empty-string values.
 */
data class MsgCountResponse(

    val msgBizTitle: String = "",

    val msgCount: Int = 0,

    val msgBizType: Int = 0,

    val msgDetail: String = ""

)
