/*
 * Carries the hash and key strings of an upload result; both can be reassigned.
 */
package com.brarato.service.entity.response

data class QiNiuUploadResponse(
    var hash: String,
    var key: String
)
