/*
 * Declares the Retrofit endpoints for registration, code or password login, one-click login with
 * an access token, submitting approval data for a user id and refreshing the token. Each method
 * returns a Call, which the caller must execute or enqueue. Form-encoded methods send their
 * arguments as named fields.
 */
package com.brarato.ui.activity.login.model

import com.brarato.modules.usercenter.service.entity.response.TokenResponse
import com.brarato.modules.usercenter.service.entity.response.User

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 *
 * Login API
 *
 */
@JvmSuppressWildcards
interface LoginApi {

    /**
     * username defaults to an empty string when a caller passes only the mobile number.
     */
    @FormUrlEncoded
     @POST("sys/regist")
    fun register(@Field("mobile") mobile: String,
                 @Field("username") name: String = ""): Call<User>


    @FormUrlEncoded
     @POST("sys/login")
    fun login(@Field("mobile") mobile: String,
              @Field("code") code: String,
              @Field("password") password: String,
              @Field("type") type: Int): Call<User>

    @FormUrlEncoded
     @POST("sys/app-one-click-login")
    fun loginAuth(@Field("accessToken") accessToken: String): Call<User>

    @PUT("users/{id}/applyfd")
     fun submitApproveInfo(@Path("id") id: Long,
                                  @Body map: Map<String, Any>): Call<ResponseBody>

    @POST("sys/refresh_token")
     fun refreshToken(): Call<TokenResponse>
}
