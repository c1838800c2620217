/*
 * Cleaning tab of in-progress records: every request carries searchType 1.
 */
package com.brarato.modules.device.ui.fragment

class CleanFollowFragment : BaseCleanFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any> {
        map["searchType"] = 1 //1进行中,2已完成
        return map
    }
}
