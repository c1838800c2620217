/*
 * Sets searchType to 1 in the map it is given and returns that same map.
 */
package com.brarato.modules.device.ui.fragment

/**
 * 未完成的看房预约
 */
class ViewOrderFollowFragment : BaseViewOrderFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any> {

        map["searchType"] = 1

        return map
    }

}
