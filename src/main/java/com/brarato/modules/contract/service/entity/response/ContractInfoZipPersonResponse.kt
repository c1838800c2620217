/*
 * Bundles a ContractInfoResponse and a ContractPersonResponse into one serializable value.
 */
package com.brarato.modules.contract.service.entity.response

import java.io.Serializable

data class ContractInfoZipPersonResponse(
	val contractInfoResponse: ContractInfoResponse,
	val contractPersonResponse: ContractPersonResponse
) :Serializable
