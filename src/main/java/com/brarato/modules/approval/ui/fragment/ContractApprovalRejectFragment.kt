/*
 * Lists contract approvals whose request carries a status value of 10.
 */
package com.brarato.modules.approval.ui.fragment

class ContractApprovalRejectFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map.put("status", 10)
        return  map
    }

}
