/*
 * Holds a response's error code, message and untyped, possibly null data payload.
 */
package com.brarato.base.utils

data class HttpResult(val errorCode: String, val message: String, val data: Any?)
