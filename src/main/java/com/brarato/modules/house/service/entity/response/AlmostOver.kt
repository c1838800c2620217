package com.brarato.modules.house.service.entity.response

//即将到期合同
class AlmostOver(
        val contractId: Int,
        val days: Int,
        val hasAlmostOver: Boolean = false
)
