/*
 * Turns a stored ChannelData record into its label text by returning the record's name as is.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.form.model.helpers.Convert
import com.brarato.service.entity.litepal.ChannelData

object ChannelNameLabel : Convert<ChannelData, String> {
    override fun apply(t: ChannelData): String {
        return t.name
    }
}
