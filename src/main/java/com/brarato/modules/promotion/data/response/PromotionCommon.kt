package com.brarato.modules.promotion.data.response

/**
 * A page of promotion house rows. count is the number of houses matching the filters; attendNum
 * and attendTotal are the enrolled and total house counts of the activity. data is null when the
 * server sends no rows.
 */
data class PromotionCommon<T>(
    val count: Int,
    val attendNum: Int,
    val attendTotal: Int,
    val data: MutableList<T>?
)
