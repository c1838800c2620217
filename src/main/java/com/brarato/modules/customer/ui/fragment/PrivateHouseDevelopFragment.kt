/*
 * House list that sets sourceType to the Int 1 in the passed map and returns it.
 */
package com.brarato.modules.customer.ui.fragment

class PrivateHouseDevelopFragment : BaseHouseDevelopFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["sourceType"] = 1
        return map
    }
}
