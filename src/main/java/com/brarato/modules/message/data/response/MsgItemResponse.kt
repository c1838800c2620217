/*
 * Holds one message from the channel list. The house, room, payment and contract ids are nullable,
 * so callers must check them before use.
 */
package com.brarato.modules.message.data.response

/**
 * status is the only var, so it can be changed in place without copying the object; every other
 * field is fixed once parsed.
 */
data class MsgItemResponse(val msgChannel: Int = 0,//消息通道
                           val houseId: Int? = null,//房源id
                           val toCompanyId: Int = 0,//接收公司id
                           val msgId: Int = 0,//消息id
                           val readTime: String? = null,//阅读时间
                           val roomId: Int? = null,//房间id
                           val msgContent: String = "",//消息内容
                           val fromCompanyId: Int = 0,//发送公司Id
                           val msgTitle: String = "",//消息标题
                           val paymentId: Int? = null,//收款id
                           val contractId: Int? = null,//合同id
                           val id: Int = 0,//主键id
                           val pushTime: String = "",//发送时间
                           var status: Int = 0//消息状态
)
