/*
 * Holds one rent price record as an immutable value. As a data class, it gets equals, hashCode,
 * toString, copy and component functions from its constructor properties. lastUpdateUserId and
 * updateTime are typed Any, so readers must cast them.
 */
package com.brarato.service.entity.response

data class RentPriceResponse(
    val id: Int,
    val companyId: Int,
    val houseId: Int,
    val roomId: Int,
    val buildingId: Int,
    val bizType: Int,
    val advanceType: Int,
    val advance: Int,
    val depositType: Int,
    val deposit: Float,
    val whole: Int,
    val minRent: Int,
    val maxRent: Int,
    val monthRe: String,
    val monthTRe: String,
    val quarterRe: String,
    val halfYearRe: String,
    val yearRe: String,
    val shortRent: String,
    val shortUp: Int,
    val status: Int,
    val createUserId: Int,
    val lastUpdateUserId: Any,
    val createTime: Long,
    val updateTime: Any
)
