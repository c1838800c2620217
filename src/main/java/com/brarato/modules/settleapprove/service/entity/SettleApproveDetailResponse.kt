package com.brarato.modules.settleapprove.service.entity

/**
 * Detail of a move-out settlement awaiting approval (contracts/unrent/{id}), as shown by
 * SettleApproveDetailActivity; the fields are those of the offhire module's UnRentDetailResponse
 * plus the approval remark.
 */
data class SettleApproveDetailResponse(
        val contractId: Int = 0,
        val payment: Number = 0,
        val firstName: String = "",
        val address: String = "",
        val unrentRecords: List<RecordsItem>? = null,
        val orderPayDate: String = "",
        val receType: Int = 0,
        val payee: String? = "",
        val accountNo: String? = null,
        val bankId: Int = 0,
        val rentEnd: String = "",
        val rentConType: Int = 0,
        val applyEmployee: String = "",
        val unrentEmployee: String = "",
        val paymentRemark: String? = null,
        val approvalTime: String? = "",
        val approvalEmployee: String? = "",
        val approvalRemark: String? = null
)
