/*
 * Holds one bank card record from a response as read-only non-null fields, with card type and
 * color kept as integers.
 */
package com.brarato.modules.wallet.service.enity.response

data class BankInfoResponse(
        val id: String,
        val bankNo: String,
        val bankName: String,
        val bankNoStr: String,
        val bankNoLast: String,
        val mobileStr: String,
        val cardType: Int,
        val bankLogo: String,
        val color: Int,
        val firstName: String
)
