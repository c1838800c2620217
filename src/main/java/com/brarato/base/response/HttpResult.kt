package com.brarato.base.response

/**
 * 请求返回的JSON
 *
 */
class HttpResult(

        val errorCode: String,
        val message: String,
        val data: Any?

)
