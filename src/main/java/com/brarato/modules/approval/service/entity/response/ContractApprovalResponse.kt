/*
 * Holds one contract approval record as an immutable data class with no logic of its own; creation
 * and review times appear both as raw Long values and as ready-made strings.
 */
package com.brarato.modules.approval.service.entity.response

/**
 * Every property is a non-null val, so a constructor call must supply a value for each one, and
 * none can change afterwards.
 */
data class ContractApprovalResponse(
    val actSginTime: String,
    val addressFull: String,
    val advance: Int,
    val advanceType: Int,
    val building: String,
    val cell: String,
    val createTime: Long,
    val createTimeStr: String,
    val createUserName: String,
    val diffDay: String,
    val estateName: String,
    val firstName: String,
    val id: Int,
    val mobilePhone: String,
    val paymentCycle: Int,
    val price: Float,
    val propertyPriceStr: String,
    val rentStart: String,
    val rentEnd: String,
    val reviewTime: Long,
    val reviewTimeStr: String,
    val reviewUserName: String,
    val room: String,
    val serialNum: String,
    val sginUserName: String,
    val status: Int,
    val yearSubCon: String,
    val yearType: Int,
    val yearValue: Float,
    val depositCon: String,
    val photoUrl: String,
    val photoUrlFull: String
)
