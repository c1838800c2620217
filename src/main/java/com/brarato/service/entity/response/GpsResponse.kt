/*
 * Wraps a GPS lookup reply as a status string plus its GpsResult payload.
 */
package com.brarato.service.entity.response

class GpsResponse(
    val status: String,
    val result: GpsResult
)
