package com.brarato.modules.house.service.entity.response

//待审批合同
class PendingApproval(
        val contractId: Int,
        val contractReviewId: Int?,
        val userName: String,
        val rentStart: String,
        val rentEnd: String,
        val hasPendingApproval: Boolean = false
)
