package com.brarato.modules.contract.service.entity.response

/**
 * 创建合同，动态添加费用item类型
 */
data class EditAddFeeItem(
    val fee: Float = 0F,
    val typeName: String = "",
    val feeType: Int = 0,
    val feeCycle: Int = 0)
