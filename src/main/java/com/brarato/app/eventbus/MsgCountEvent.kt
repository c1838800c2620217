package com.brarato.app.eventbus

/**
 * Des:消息数量
 */
class MsgCountEvent(val count: Int)
