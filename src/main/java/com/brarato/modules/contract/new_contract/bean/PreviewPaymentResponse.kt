/*
 * Wraps a nullable PaymentResponse list and an Int, hasDeposit, defaulting to 0.
 */
package com.brarato.modules.contract.new_contract.bean

data class PreviewPaymentResponse(
        val paymentPreviewList: List<PaymentResponse>?,
        val hasDeposit: Int = 0
)
