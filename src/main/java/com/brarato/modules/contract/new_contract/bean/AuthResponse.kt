/*
 * Holds a numeric code and a message as one immutable value.
 */
package com.brarato.modules.contract.new_contract.bean

data class AuthResponse(val code: Int,
                        val msg: String)
