/*
 * Immutable holder for one unrent entry, grouping contract, property, payee, payment and approval
 * fields, with the equality, copy and destructuring that a data class generates.
 */
package com.brarato.modules.offhire.service.entity

/**
 * Every property has a default except unrentRecords, which callers must always pass, possibly as
 * null. It and approvalRemark are the only nullable properties, and unrentRecords may also contain
 * null items.
 */
data class UnRentListResponse(
    val applyEmployee: String = "",
    val rentConType: Int = 0,
    val rentEnd: String = "",
    val bizType: Int = 0,
    val cell: String = "",
    val building: String = "",
    val payee: String = "",
    val approvalRemark: String? = "",
    val approvalEmployee: String = "",
    val unrentStatus: Int = 0,
    val estateName: String = "",
    val accountNo: String = "",
    val payment: Float = 0f,
    val orderPayDate: String = "",
    val rentStart: String = "",
    val address: String = "",
    val serialNum: String = "",
    val paymentRemark: String = "",
    val unrentRecords: List<UnrentRecordsItem?>?,
    val approvalTime: String = "",
    val hasPay: Int = 0,
    val rentConName: String = "",
    val unrentDate: String = "",
    val receType: Int = 0,
    val room: String = "",
    val unrentEmployee: String = "",
    val unrentId: Int = 0,
    val conRentEnd: String = "",
    val firstName: String = "",
    val bankId: Int = 0,
    val mobilePhone: String = "",
    val rentCycle: String = "",
    val unrentCommitTime: String = "",
    val contractId: Int = 0,
    val unrentStatusName: String = ""
)
