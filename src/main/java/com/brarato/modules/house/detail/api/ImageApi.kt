/*
 * Declares two GET calls that take no arguments: one fetches an upload token, and the other
 * fetches image label settings through a query fixed in the relative URL.
 */
package com.brarato.modules.house.detail.api

import com.brarato.service.entity.litepal.Feature
import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.QiNiuTokenResponse
import retrofit2.Call
import retrofit2.http.GET

interface ImageApi {
    @GET("users/get_upload_token")
    fun getQiNiuToken(): Call<QiNiuTokenResponse>

    @GET("company-setting?code%5B%5D=Imagelabel")
    fun getImgLabel(): Call<CommonResponse<Feature>>
}
