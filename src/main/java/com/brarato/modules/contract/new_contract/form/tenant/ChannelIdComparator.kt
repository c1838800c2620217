/*
 * Orders ChannelData ascending by channelId converted with toInt, so ids compare as integers
 * rather than as text.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.ChannelData

class ChannelIdComparator : Comparator<ChannelData> {

    override fun compare(o: ChannelData, o1: ChannelData): Int {
        return compareValues(o.channelId.toInt(), o1.channelId.toInt())
    }
}
