/*
 * Holds one meter type record as a data class, so equality, hashing and copy all come from its
 * constructor fields.
 */
package com.brarato.service.entity.response

/**
 * Fields typed Any accept any non-null value, so callers must cast or check them before treating
 * them as times, days or text.
 */
data class MeterTypeResponse(
    val id: Int,
    val name: String,
    val status: Int,
    val typeName: String,
    val type: Int,
    val unit: String,
    val feeTypeId: Int,
    val highestStartTime: Any,
    val highestEndTime: Any,
    val peakStartTime: Any,
    val peakEndTime: Any,
    val normalStartTime: Any,
    val normalEndTime: Any,
    val lowestStartTime: Any,
    val lowestEndTime: Any,
    val cycleMonth: Int,
    val cycleDay: Any,
    val companyId: Int,
    val createUserId: Int,
    val updateUserId: Any,
    val description: Any,
    val createTime: Long,
    val updateTime: Long,
    val unitPrice: Float
)
