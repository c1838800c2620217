/*
 * Immutable holder whose fields default to empty or zero, except payments, which callers must
 * pass.
 */
package com.brarato.modules.contract.new_contract.bean

data class PaymentResponse(
        val rentEnd: String = "", val amount: Float = 0F,
        val payments: List<PaymentsItem>?,
        val title: String = "",
        val deadLine: String = "", val rentStart: String = ""
)
