/*
 * Pairs a city with its province; because this is a plain class, equality is by reference.
 */
package com.brarato.service.entity.response

class Address(
    val city: String,
    val province: String,
)
