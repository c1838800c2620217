/*
 * Holds one discount option: its id and its display description.
 */
package com.brarato.modules.promotion.data.response

data class DiscountResponse(
        val discountDes: String = "", //折扣描述
        val discountId: Int = 0 //折扣id
)
