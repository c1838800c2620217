/*
 * Holds one rental fee line and formats it for display against a PriceItem. Items are equal when
 * their expenseItem matches, whatever their amount.
 */
package com.brarato.modules.house.detail.bean

import com.brarato.ext.formatNum
import java.io.Serializable

/**
 * Description:房源费用
 */
class FeeItem : Serializable {
    var fee: Float? = 0F
    var expenseItem: Int? = 0
    var expenseItemName: String? = ""
    var cycle: Int? = 13
    var feeType: Int? = 2 // 	1:按租金比例，2：固定金额

    constructor()

    constructor(expenseItemName: String, fee: Float?) {
        this.expenseItemName = expenseItemName
        this.fee = fee
        cycle = null
    }

    fun getDisplayTxt(price: PriceItem): String {
        // Only the name-and-fee constructor clears cycle, so only those items get the "/月" suffix.
        val money = if (cycle == null) "/月" else ""
        val realFee = if (feeType == 2) {
            fee
        } else {
            // Any feeType other than 2 is treated as a percentage of rent: a price of 2000 and a
            // fee of 5 give 2000 / 100 * 5 = 100.
            price.price!! / 100 * fee!!
        }
        return expenseItemName + "：" + "¥${realFee?.formatNum() ?: "0.00"}" + money
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FeeItem

        if (expenseItem != other.expenseItem) return false

        return true
    }

    override fun hashCode(): Int {
        return expenseItem ?: 0
    }

}
