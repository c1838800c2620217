/*
 * Payment entry paired with a mutable selected flag for preview lists.
 */
package com.brarato.service.entity.bean

import com.brarato.modules.contract.service.entity.response.PaymentGroupResponse

data class PreviewBillBean(
    val bean: PaymentGroupResponse.PaymentsBean,
    var isSelected:Boolean
)
