/*
 * Data holder for one unrent record; every field defaults to an empty string or zero.
 */
package com.brarato.modules.offhire.service.entity

data class UnrentRecordsItem(
        val conRentEnd: String = "",
        val rentEnd: String = "",
        val amount: Number = 0,
        val typeName: String = "",
        val hasPay: Int = 0,
        val rentStart: String = ""

)
