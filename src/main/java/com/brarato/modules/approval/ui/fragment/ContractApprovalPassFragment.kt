/*
 * Lists contract approvals whose request carries a status value of 5.
 */
package com.brarato.modules.approval.ui.fragment

class ContractApprovalPassFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map.put("status", 5)
        return  map
    }

}
