/*
 * Immutable, serializable deposit entry of type and price, with index defaulting to 0.
 */
package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

data class DepositCon(
    val type: Int,
    val price: Float,
    val index: Int = 0,
) : Serializable
