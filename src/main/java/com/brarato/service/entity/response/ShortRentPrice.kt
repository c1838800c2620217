/*
 * Plain holder for short-rent deposit, fee and price, disabled by default.
 */
package com.brarato.service.entity.response

class ShortRentPrice {
    var deposit: Float? = null
    var enable: Boolean = false
    var fee: Float? = null
    var price: Float? = null
}
