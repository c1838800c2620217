/*
 * Declares Retrofit endpoints for verification codes: fetching a picture code, sending a code by
 * SMS or voice, and checking a received code.
 */
package com.brarato.modules.usercenter.service.api

import android.graphics.Bitmap
import com.brarato.modules.usercenter.service.entity.response.MessageCodeCheckResponse
import io.reactivex.Observable
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Path
import retrofit2.http.Query

interface SendMessageService {

    /**
     * typeId is substituted into the path, and wrapping the result in Response keeps status and
     * headers available next to the decoded Bitmap.
     */
    @GET("commons/getcheck-code-img-{type}")
    fun getPicCode(@Path("type") typeId: Int): Observable<Response<Bitmap>>


    /**
     * The cookie value goes out as a request header, while mobile, type and the picture code go
     * out as query parameters.
     */
    @GET("sys/verify_and_send_code")
    fun sendMessageCodeByPicture(
            @Header("cookie") header: String,
            @Query("mobile") mobile: String,
            @Query("type") type: Int,
            @Query("code") code: String
    ): Observable<Any>


    @GET("sys/verify_code")
    fun checkMessageCode(
            @Query("mobile") mobile: String,
            @Query("code") code: String
    ): Observable<MessageCodeCheckResponse>


    @Deprecated("")
    @GET("sys/send_code")
    fun sendMessageCode(
            @Query("mobile") mobile: String,
            @Query("type") type: Int
    ): Observable<Any>


    @GET("sys/send_voice_code")
    fun sendVoiceCode(
            @Query("mobile") mobile: String,
            @Query("type") type: Int
    ): Observable<Any>

}
