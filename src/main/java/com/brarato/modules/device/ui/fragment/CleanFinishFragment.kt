/*
 * Cleaning tab of finished records: every request carries searchType 2.
 */
package com.brarato.modules.device.ui.fragment

class CleanFinishFragment : BaseCleanFragment() {
    override fun getContentTypeMap(map: MutableMap<String, Any>): Map<String, Any> {
        map["searchType"] = 2 //1进行中,2已完成
        return map
    }
}
