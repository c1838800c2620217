/*
 * Rent pricing form value, built either with the defaults below or from a server map whose present
 * keys overwrite matching fields.
 */
package com.brarato.service.entity.response

import com.brarato.form.helper.FormValue

class RentPrice() : FormValue {
    var months: Int = 0
    var feeType: Int = 2
    var price: String? = null
    var cycle: Int = 13
    var fee: String? = null
    var enable: Boolean = false
    var lowestPrice: Float? = null

    /**
     * Missing or null keys keep their defaults, and months is not read from the map. Present
     * values are cast directly, so a value of another type throws ClassCastException. A Float
     * price of 12.5 is stored as the string "12.5".
     */
    constructor(serverValue: Map<String, *>) : this() {
        serverValue["enable"]?.let {
            enable = it as Boolean
        }
        serverValue["price"]?.let {
            price = (it as Float).toString()
        }
        serverValue["feeType"]?.let {
            feeType = it as Int
        }
        serverValue["fee"]?.let {
            fee = (it as Float).toString()
        }
        serverValue["cycle"]?.let {
            cycle = it as Int
        }
        serverValue["lowestPrice"]?.let {
            lowestPrice = it as Float
        }
    }

    override fun toServer(): Map<String, Any>? {
        return null
    }
}
