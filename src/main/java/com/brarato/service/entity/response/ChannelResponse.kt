/*
 * Mutable holder built with no arguments, whose fields start at zero, empty, or null and are set
 * one by one afterwards.
 */
package com.brarato.service.entity.response

class ChannelResponse {
    var channelType: Int = 0
    var desc: String? = null
    var enabled: Int = 0
    var messages: List<String>? = null
    var onlineFlag: Int = 0
    var published: Int = 0
    var tag: String? = null
    var type: Int = 0
    var channelName: String = ""
    var title: String = ""
    /**
     * Declared nullable but defaults to 0f, so it is null only if null is assigned.
     */
    var discount: Float? = 0f
}
