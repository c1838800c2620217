/*
 * Holds one deposit fee entry: a nullable price, label, position and type code.
 */
package com.brarato.modules.contract.service.entity.response

data class DepositFeeItem(
    val price: Number? = 0,
    val typeName: String = "",
    val index: Int = 0,
    val type: Int = 0,
)
