/*
 * Retrofit download from any absolute URL, streamed so the body is not buffered in memory first.
 */
package com.brarato.service.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

interface LoadApi {

    @Streaming
    @GET
    fun download(@Url fileUrl: String): Call<ResponseBody>
}
