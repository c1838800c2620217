/*
 * Immutable record whose fields all default to an empty string or zero, so it can be constructed
 * with no arguments.
 */
package com.brarato.modules.contract.service.entity.response

data class HistoryContractResponse(
        val actionStatusStr: String = "",
        val rentEnd: String = "",
        val bizType: Int = 0,
        val houseId: Int = 0,
        val actionStatus: Int = 0,
        val constate: Int = 0,
        val contractId: Int = 0,
        val allFirstName: String = "",
        val rentStart: String = "",
        val roomId: Int = 0,
        val status: Int = 0
)
