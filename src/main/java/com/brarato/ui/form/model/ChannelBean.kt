/*
 * Plain data holder for one channel's id, title, flags and message.
 */
package com.brarato.ui.form.model

data class ChannelBean(
        var id: Int,
        var title: String?,
        var checked: Boolean,
        var enabled: Boolean,
        var message: String?,
        var published: Boolean)
