/*
 * Event payload holding three counts: promotionCount, tobePromotionCount and unFinishedCount.
 */
package com.brarato.modules.promotion.data

class EventPromotionStatusCount(
        val promotionCount: Int,
        val tobePromotionCount: Int,
        val unFinishedCount: Int
)
