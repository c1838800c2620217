/*
 * Top of a three-level response tree: this object lists PreList entries in prList, and each
 * PreList in turn lists ItemList entries.
 */
package com.brarato.modules.billcenter.service.entity.response

import java.util.ArrayList

/**
 * Int fields default to 0 and isLandloard defaults to true, while every String field must be
 * passed non-null; an omitted prList becomes a fresh empty ArrayList.
 */
class RentCancellationResponse(
    val accountNo: String,
    val address: String,
    val addressFull: String,
    val bankId: Int = 0,//银行id
    val bankSub: String,
    val billType: Int = 0,
    val bizType: Int = 0,
    val conRentEnd: String,//合同结束日期
    val contractId: Int = 0,
    val contractOverDueDay: Int = 0,
    val createUserName: String,
    val firstName: String,
    val isLandloard: Boolean = true,
    val paidDeposit: Int = 0,
    val payee: String,
    val paymentId: Int = 0,
    val remark: String,
    val rentConType: Int = 0,
    val rentEnd: String,
    val rentOverDueDay: Int = 0,
    val rentStart: String,
    val unPaidPayment: Int = 0,
    val unPaidPaymentCount: Int = 0,
    val unPayed: Int = 0,
    val unrentId: Int = 0,
    val prList: ArrayList<PreList> = arrayListOf()
)
