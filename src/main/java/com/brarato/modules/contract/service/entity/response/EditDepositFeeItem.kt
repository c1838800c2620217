package com.brarato.modules.contract.service.entity.response

/**
 * 修改合同，费用item类型
 */
data class EditDepositFeeItem(
    val price: Float = 0F,
    val index: Int = 0,
    val type: Int = 0
)
