package com.brarato.modules.contract.service.entity.response

/**
 *
 *Description: 账单列表项
 */
data class ScattsItem(
    val scattMergeType: Int = 0,//账单合并类型
    val scattType: Int = 0,//账单费用类型
    val price: Float = 0f,//应收金额
    val from: String = "",//开始时间
    val to: String = "",//结束时间

)
