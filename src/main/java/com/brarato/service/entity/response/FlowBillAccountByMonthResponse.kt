/*
 * Holds income and expenditure totals for one monthly period, named by months.
 */
package com.brarato.service.entity.response

class FlowBillAccountByMonthResponse(
    val income: Double,
    val expenditure: Double,
    //按月期份分组查询
    val months: String
)
