/*
 * Sets searchType to 2 in the map it is given and returns that same map.
 */
package com.brarato.modules.device.ui.fragment

/**
 * 已经完成看房预约
 */
class ViewOrderFinishFragment : BaseViewOrderFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any> {

        map["searchType"] = 2

        return map
    }
}
