/*
 * Declares Retrofit GET endpoints for verification codes: fetching a picture code by type, sending
 * an SMS or voice code to a mobile number, and checking a received code, which returns a parsed
 * MessageCodeCheckResponse.
 */
package com.brarato.ui.activity.login

import com.brarato.modules.usercenter.service.entity.response.MessageCodeCheckResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

interface CheckCodeApi {

    /**
     * The type value becomes part of the path itself, so type 2 resolves to
     * commons/getcheck-code-img-2.
     */
    @GET("commons/getcheck-code-img-{type}")
    fun getPicCode(@Path("type") typeId: Int): Call<ResponseBody>

    @GET("sys/verify_and_send_code")
    fun sendSMS(
            @Query("mobile") mobile: String,
            @Query("type") type: Int,
            @Query("code") code: String,
            @Query("companyId") companyId:Int
    ): Call<ResponseBody>

    @GET("sys/send_voice_code")
    fun sendVoiceCode(
            @Query("mobile") mobile: String,
            @Query("type") type: Int
    ): Call<ResponseBody>

    @GET("sys/verify_code")
    fun checkMessageCode(
            @Query("mobile") mobile: String,
            @Query("code") code: String
    ): Call<MessageCodeCheckResponse>
}
