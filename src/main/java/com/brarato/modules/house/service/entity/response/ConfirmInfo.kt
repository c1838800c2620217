/*
 * Confirmation details for one contract: onlineContractId may be null, contractId may not, and
 * hasConfirm defaults to false.
 */
package com.brarato.modules.house.service.entity.response

class ConfirmInfo(
        val onlineContractId: Int?,
        val contractId: Int,
        val userName: String,
        val rentStart: String,
        val rentEnd: String,
        val hasConfirm: Boolean = false
)
