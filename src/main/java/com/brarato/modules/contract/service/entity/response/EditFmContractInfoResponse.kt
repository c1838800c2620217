/*
 * Pairs a Contract with an EditFlatmate in one response, and neither may be null.
 */
package com.brarato.modules.contract.service.entity.response

data class EditFmContractInfoResponse(
        val contract: Contract,
        val flatmate: EditFlatmate
)
