/*
 * Sorts channel entries by channelId after toInt, in ascending order, so equal ids compare as 0
 * with no further tie-break.
 */
package com.brarato.modules.contract.new_contract.form.tenant

import com.brarato.service.entity.litepal.ChannelData
import kotlin.comparisons.compareValues

/**
 * 按照客源渠道 channelId 从小到大排列.
 */
object TenantSrcComparator : Comparator<ChannelData> {
    override fun compare(o1: ChannelData, o2: ChannelData): Int {
        return compareValues(o1.channelId.toInt(), o2.channelId.toInt())
    }

}
