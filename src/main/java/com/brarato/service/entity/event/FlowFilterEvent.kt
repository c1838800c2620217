package com.brarato.service.entity.event

/**
 * Filter codes default to 0 (all); both amount bounds must always be passed.
 */
data class FlowFilterEvent(
    val payType: Int = 0,//支付方式:0全部,1线上,2线下
    val paymentType: Int = 0,// 收支类型:0全部,1出(付款),2入(收款)
    val tranType: Int = 0,// 流水类型:0全部,1账单,2电费+押金
    val bizType: Int = 0,// 业务类型:0全部,1收款,2提现
    val minimum: String,//最小金额
    val maximum: String//最大金额
)
