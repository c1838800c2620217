/*
 * Holds one message type's entry from the count list, with defaults filling fields absent from the
 * response.
 */
package com.brarato.modules.message.data.response

data class MsgCountResponse(val msgBizTitle: String = "",//消息业务标题
                            val msgCount: Int = 0,//消息数量
                            val msgBizType: Int = 0,//消息业务类型
                            val msgDetail: String? = null,//消息内容
                            val iconUrl: String = "")//消息图标地址
