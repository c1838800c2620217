/*
 * Pairs a template id with its alert-sound status.
 */
package com.brarato.modules.message.data.response

data class MsgSoundStateResponse(val status: Int, //提示音状态
                                 val templateId: Int // 对应templateID
)
