/*
 * Declares Retrofit endpoints for promotion activities, each returning an RxJava Observable that a
 * caller subscribes to in order to run the request. Paths are relative to the Retrofit base URL.
 * The discount, detail and share-info calls take no parameters, while the idle-house search and
 * batch update take maps built by the caller.
 */
package com.brarato.modules.promotion.data.api

import com.brarato.modules.house.service.entity.response.HouseItemRep
import com.brarato.modules.promotion.data.response.ActivityDetailResponse
import com.brarato.modules.promotion.data.response.DiscountResponse
import com.brarato.modules.promotion.data.response.PromotionCommon
import com.brarato.modules.promotion.data.response.ShareStoreResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.QueryMap

/**
 * Keeps Map<String, Any> from compiling to a wildcard type, which Retrofit rejects in parameter
 * types.
 */
@JvmSuppressWildcards
interface PromotionApi {
    /**
     * 获取推广活动折扣
     */
    @GET("manage/activity-discounts")
    fun getPromotionActivityDiscounts(): Observable<ArrayList<DiscountResponse>>

    /**
     * 获取推广活动详情
     */
    @GET("manage/activity-detail")
    fun getPromotionDetail(): Observable<ActivityDetailResponse>

    @GET("idleFishVacancyHouseSearch")
    fun getIdleFishVacancyHouseList(@QueryMap map: Map<String, Any>): Observable<PromotionCommon<HouseItemRep>>

    @POST("manage/batch-update")
    fun batchUpdate(@Body map: Map<String, Any>): Observable<Any>

    @GET("store-share-info")
    fun shareStoreInfo(): Observable<ShareStoreResponse>
}
