package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.ChannelData

/**
 * Sorts channels ascending by channelId, compared after toInt().
 */
class ChannelIdComparator : Comparator<com.brarato.service.entity.litepal.ChannelData> {
    override fun compare(o1: ChannelData, o2: ChannelData): Int {
        val src = o1.channelId
        val dst = o2.channelId
        return compareValues(src.toInt(), dst.toInt())
    }
}
