/*
 * Lists contract approvals whose request carries a status value of 1.
 */
package com.brarato.modules.approval.ui.fragment

class ContractApprovalWaitFragment : BaseContractApprovalFragment() {

    override fun getContentTypeMap(map: MutableMap<String, Any>): MutableMap<String, Any> {
        map.put("status", 1)
        return map
    }

}
