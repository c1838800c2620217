/*
 * Holds one response record as read-only values (ids, two date strings, scale readings, unit
 * price, payment amounts, status flags and audit fields) and has no logic of its own.
 */
package com.brarato.service.entity.response

/**
 * As a data class it derives equals, hashCode, toString and copy from every constructor property;
 * description, updateUserId and updateTime are non-null Any, so they take a value of any type but
 * not null.
 */
data class MeterRecorderResponse(
    val id: Int,
    val houseId: Int,
    val roomId: Int,
    val companyId: Int,
    val bizType: Int,
    val commonType: Int,
    val flatmateId: Int,
    val contractId: Int,
    val currDate: String,
    val preDate: String,
    val scale: Double,
    val scaleDiff: Double,
    val typeId: Int,
    val costHouseId: Int,
    val costTypeId: Int,
    val typeName: String,
    val unitPrice: Float,
    val unit: String,
    val payment: Double,
    val leftPayment: Double,
    val parentId: Int,
    val status: Int,
    val distStatus: Int,
    val firstRecord: Int,
    val lastTime: Int,
    val deadLine: String,
    val description: Any,
    val createUserId: Int,
    val updateUserId: Any,
    val createTime: Long,
    val updateTime: Any
)
