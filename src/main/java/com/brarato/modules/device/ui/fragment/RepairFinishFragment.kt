/*
 * Sets searchType to 2 in the map it is given and returns that same map.
 */
package com.brarato.modules.device.ui.fragment

/**
 * 已经处理
 */
class RepairFinishFragment : BaseRepairFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any> {

        map["searchType"] = 2

        return map
    }
}
