/*
 * Immutable event carrying a key, an integer result, and a failure reason that stays empty unless
 * one is passed in.
 */
package com.brarato.service.entity.event

class PromotionRefreshByPushEvent(
    val key: String,
    val result: Int,
    val failedReason: String = ""
)
