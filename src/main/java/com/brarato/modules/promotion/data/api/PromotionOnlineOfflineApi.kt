/*
 * Declares Retrofit endpoints for house promotion data. The read calls fetch account flavors by
 * status, promotion counts by channel and a house list queried through a map. The write calls set
 * commissions, set commissions by condition and batch-update house states. Write calls return the
 * raw ResponseBody, so no converter parses the reply and callers handle it themselves.
 */
package com.brarato.modules.promotion.data.api

import com.brarato.modules.promotion.data.response.FlavorStateRep
import com.brarato.modules.promotion.data.response.PromotionCommon
import com.brarato.modules.promotion.data.response.PromotionCountRep
import com.brarato.modules.promotion.data.response.PromotionOnlineOfflineRep
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Needed so Retrofit sees Map<String, Object> instead of a wildcard type, which it refuses.
 */
@JvmSuppressWildcards
interface PromotionOnlineOfflineApi {
    @GET("users/wuba-account")
    fun getProductFlavors(@Query("status") status :Int): Observable<ArrayList<FlavorStateRep>>

    @GET("house-states/house-promotions-count")
    fun getHousePromotionCount(@Query("channelId")channelId :Int): Observable<PromotionCountRep>

    @GET("house-promotion-list")
    fun getHouseList(@QueryMap map:Map<String,Any>): Observable<PromotionCommon<PromotionOnlineOfflineRep>>

    @POST("set-house-commission")
    fun setCommission(@Body data:Map<String,Any>):Observable<ResponseBody>

    @POST("house-commission/set-by-condition")
    fun setCommissionByCondition(@Body data:Map<String,Any>):Observable<ResponseBody>

    @POST("house-states/batch-update")
    fun batchUpdate(@Body data:Map<String,Any>):Observable<ResponseBody>

}
