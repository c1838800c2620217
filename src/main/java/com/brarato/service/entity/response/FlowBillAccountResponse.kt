/*
 * Bundles cumulative net, income and expenditure totals with a per-month breakdown list.
 */
package com.brarato.service.entity.response

class FlowBillAccountResponse(
    //累计净收益
    val amount: Double,
    //累计收入收益
    val income: Double,
    //累计支出费用
    val expenditure: Double,
    //明细
    val accountBillDetails: List<FlowBillAccountByMonthResponse>
)
