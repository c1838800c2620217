/*
 * Customer list that sets recourceType "1" in the passed map and returns that same map.
 */
package com.brarato.modules.customer.ui.fragment

class PrivateCustomerFragment : BaseCustomerFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map["recourceType"] = "1"
        return map
    }
}
