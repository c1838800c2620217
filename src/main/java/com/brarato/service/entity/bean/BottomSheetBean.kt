package com.brarato.service.entity.bean

/**
 * 底部单选列表的数据
 */
data class BottomSheetBean(
    val id: Int, // 对应的ID
    val description: String,
    val color: Int? = null
)
