/*
 * Immutable data record pairing a title with an integer pay value, compared and hashed by both
 * fields.
 */
package com.brarato.service.entity.event

data class RentInfoEvent(
    val title: String,
    val hasPay: Int
)
