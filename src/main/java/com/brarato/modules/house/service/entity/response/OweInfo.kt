package com.brarato.modules.house.service.entity.response

//待补款
class OweInfo(
        //账单id
        val paymentId: Int,
        //该账单欠款金额
        val oweAmount: Double,
        val oweDay: Int,
        val hasOwe: Boolean = false
)
