/*
 * Holds one contract's refund details in an immutable record: contract, payment and payee account
 * fields plus an optional list of Refund entries.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.service.entity.response.Refund

/**
 * Fields typed Any have no fixed type, so callers must check the type before using them.
 */
data class RefundResponse(
    val bizType: Any,
    val contractId: Int,
    val billType: Any,
    val rentStart: String,
    val conRentEnd: Any,
    val rentEnd: Any,
    val rentConType: Any,
    val paidDeposit: Float,
    val unPaidPayment: Any,
    val paymentId: Int,
    val isLandloard: Boolean,
    val unPayed: Any,
    val payee: Any,
    val accountNo: Any,
    val bankId: Int,
    val firstName: String,
    val address: String,
    val addressFull: Any,
    val remark: Any,
    val prList: List<Refund>?  //租金列表信息
)
