/*
 * Short-term daily rent settings, turned into label and amount pairs for display.
 */
package com.brarato.modules.house.detail.bean

import com.brarato.ext.formatNum
import java.io.Serializable

class PriceShort : Serializable {
    var price: Float? = null// 日租金
    var fee: Float? = null// 服务费
    var deposit: Float? = null// 押金
    var enable: Boolean = false

    fun getPairs(): List<Pair<String, String>> {
        val arrayList = mutableListOf<Pair<String, String>>()
        // A null or non-positive amount is left out. This check also keeps the following !! from
        // failing.
        if (price ?: 0F > 0F) {
            arrayList.add("日租金" to "¥${price!!.formatNum()}")
        }
        if (fee ?: 0F > 0F) {
            arrayList.add("服务费" to "¥${fee!!.formatNum()}")
        }
        if (deposit ?: 0f > 0f) {
            arrayList.add("押金" to "¥${deposit!!.formatNum()}")
        }
        return arrayList
    }
}
