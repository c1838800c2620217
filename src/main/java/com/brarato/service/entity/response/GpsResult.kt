/*
 * Holds a located position's numeric city code and its Address components.
 */
package com.brarato.service.entity.response

class GpsResult(
    val cityCode: Int,
    val addressComponent: Address
)
