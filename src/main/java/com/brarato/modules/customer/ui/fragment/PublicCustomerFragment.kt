/*
 * Customer list that sets recourceType "2" in the passed map and returns that same map.
 */
package com.brarato.modules.customer.ui.fragment

class PublicCustomerFragment : BaseCustomerFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["recourceType"] = "2"
        return map
    }
}
