package com.brarato.modules.house.service.entity.response

//待出收款
class ReceiptInfo(
        val paymentId: Int,
        val receiptDay: Int,
        val hasReceipt: Boolean = false
)
