package com.brarato.modules.contract.service.entity.response

/**
 *
 *Description: 账单项
 */
data class ScattItem(
    val from: String,
    val price: String,
    val scattMergeType: Int,
    val scattMergeTypeStr: String,
    val scattType: Int,
    val scattTypeStr: String,
    val to: String
)
