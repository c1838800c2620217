/*
 * Holds a date range as start and end strings, plus an integer stage type.
 */
package com.brarato.modules.contract.service.entity.response

data class ShieldDatesResponse(
    val startDate: String,
    val endDate: String,
    val stageType: Int
)
