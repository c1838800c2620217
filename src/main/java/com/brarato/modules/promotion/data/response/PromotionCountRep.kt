/*
 * Holds the house promotion counts returned by the per-channel count endpoint.
 */
package com.brarato.modules.promotion.data.response

data class PromotionCountRep(
    val channelId: Int,
    val promotionCount: Int,
    val toBeCompletedCount: Int,
    val toBePromotedCount: Int
)
