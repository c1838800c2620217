/*
 * Bundles a ContractBean, Flatmate and House; none may be null.
 */
package com.brarato.modules.contract.service.entity.response

data class IntegratedContractResponse(
        val contract: ContractBean,
        val flatmate: Flatmate,
        val house: House
)
