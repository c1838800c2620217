package com.brarato.modules.house.service.entity.response

//已逾期
class OverDueInfo(
        val contractId: Int,
        val overDueDay: Int,
        val hasOverDue: Boolean = false
)
