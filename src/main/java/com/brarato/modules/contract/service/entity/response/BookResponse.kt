/*
 * Holds one immutable record of contract, room, tenant and payment values; as a data class, its
 * equality, hashing, copy and toString all derive from the constructor properties.
 */
package com.brarato.modules.contract.service.entity.response

/**
 * No property has a default, so every value must be supplied; the Any-typed ones accept any
 * non-null value, while a null cannot be passed for any of them.
 */
data class BookResponse(
    val contractId: Int,
    val houseId: Int,
    val roomId: Int,
    val bizType: Int,
    val country: Int,
    val countryImg: String,
    val occupation: Int,
    val gender: Int,
    val rentStart: String,
    val rentEnd: String,
    val conRentEnd: Any,
    val price: Float,
    val rentType: Int,
    val paymentCycle: Int,
    val sginTime: String,
    val receType: Int,
    val paid: Float,
    val createUserId: Int,
    val flatmateId: Int,
    val flId: Int,
    val firstName: String,
    val lastName: Any,
    val contractStatus: Any,
    val constate: Int,
    val contractDesc: String,
    val photoUrl: String,
    val mobilePhone: String,
    val birthday: Any,
    val company: Any,
    val diffDay: String,
    val photoUrlFull: String
)
