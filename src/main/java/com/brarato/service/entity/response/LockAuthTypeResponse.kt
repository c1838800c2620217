/*
 * Wraps a list of LockAuthType entries with an error code and message.
 */
package com.brarato.service.entity.response

data class LockAuthTypeResponse(
        val errorCode: String,
        val message: String,
        val data: List<LockAuthType>
)
