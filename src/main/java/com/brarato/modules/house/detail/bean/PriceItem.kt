/*
 * One long-term rent option keyed by payment period in months, with its rent, floor price and fee
 * list. Equality and hashing use months only.
 */
package com.brarato.modules.house.detail.bean

import java.io.Serializable

class PriceItem : Serializable {
    var months: Int = 1
    var list: MutableList<FeeItem>? = null
    var enable: Boolean = false
    var price: Float? = 0f
    var lowestPrice: Float? = 0f // 保底价

    fun getMonthName(): String {
        // A months value other than 1, 2, 3, 6 or 12 gives an empty name.
        return when (months) {
            1 -> "月付"
            2 -> "双月付"
            3 -> "季付"
            6 -> "半年付"
            12 -> "年付"
            else -> ""
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PriceItem

        if (months != other.months) return false

        return true
    }

    override fun hashCode(): Int {
        return months
    }

}
