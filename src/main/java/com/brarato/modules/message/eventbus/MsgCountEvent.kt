package com.brarato.modules.message.eventbus

/**
 * 当前消息未读数
 *
 * @property count 未读数
 */
class MsgCountEvent(val count: Int)
