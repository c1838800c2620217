/*
 * Immutable target, reached and difference counts; diffNum is stored as given, not computed.
 */
package com.brarato.modules.contract.new_contract.bean

data class FishCnt(
    val targetNum: Int,
    val reachNum: Int,
    val diffNum: Int
)
