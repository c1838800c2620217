/*
 * Immutable pair of a numeric type code and its display name.
 */
package com.brarato.service.entity.response

data class CleanMappingResponse(
    val type: Int,
    val typeName: String
)
