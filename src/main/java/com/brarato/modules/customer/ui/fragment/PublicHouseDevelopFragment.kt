/*
 * House list that sets sourceType to the Int 2 in the passed map and returns it.
 */
package com.brarato.modules.customer.ui.fragment

class PublicHouseDevelopFragment : BaseHouseDevelopFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["sourceType"] = 2
        return map
    }
}
