/*
 * Immutable record row; each field defaults to an empty string or zero when omitted from the
 * constructor.
 */
package com.brarato.modules.settleapprove.service.entity

data class RecordsItem(
        val conRentEnd: String = "",
        val rentEnd: String = "",
        val amount: Number = 0, //（元）
        val typeName: String = "",
        val hasPay: Int = 0,
        val rentStart: String = ""
)
