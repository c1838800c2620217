/*
 * Holds a CommonResponse of ShieldDatesResponse and a RentPriceResponse together as one read-only
 * value.
 */
package com.brarato.modules.contract.service.entity.response

import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.RentPriceResponse

/**
 * As a data class, two instances are equal when both fields are equal.
 */
data class DisableDateZipRentPrice(
    val disableDates:CommonResponse<ShieldDatesResponse>,
    val rentPrice: RentPriceResponse
)
