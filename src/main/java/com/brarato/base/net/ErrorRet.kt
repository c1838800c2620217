/*
 * Error body the server returns as JSON, holding an error code and a message.
 */
package com.brarato.base.net

data class ErrorRet(
        val errorCode: String,
        val message: String
)
