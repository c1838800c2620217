/*
 * Wraps a single uptoken string, with no checks on its content.
 */
package com.brarato.service.entity.response

class QiNiuTokenResponse(
    val uptoken: String
)
