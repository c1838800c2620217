package com.brarato.modules.contract.service.entity.response

/**
 * @property feeCycleDesc 计费周期描述
 * @property fee 费用
 * @property feeTypeDesc 费用类型描述
 * @property feeType 费用类型
 * @property feeCycle 费用计费周期
 */
data class AddFeeItem(
    val feeCycleDesc: String = "",
    val fee: Number = 0,
    val feeTypeDesc: String = "",
    val feeType: Int = 0,
    val feeCycle: Int = 0
)
