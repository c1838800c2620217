/*
 * Converts a ChannelData to its name string through the form library's Convert interface, so each
 * channel is represented by its name.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.ChannelData

internal object ChannelNameConverter : Convert<ChannelData, String> {

    override fun apply(data: ChannelData): String = data.name
}
