package com.brarato.modules.contract.new_contract.bean

import java.io.Serializable

/**
 * 加收费用 of a contract: the fee type and its name, the amount and the payment cycle id it is
 * charged with.
 */
data class FeeCon(
    val fee: Float,
    val feeCycle: Int,
    val feeType: Int,
    val feeName: String?
) : Serializable
