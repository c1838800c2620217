/*
 * Declares Retrofit GET endpoints that each return an RxJava Observable: share info for a house
 * and room on a channel, and the house's image list.
 */
package com.brarato.modules.house.share.service.api

import com.brarato.modules.house.share.service.entity.HouseImagesResponse
import com.brarato.modules.house.share.service.entity.HouseShareInfoResponse

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

interface HouseShareApi {

    @GET("house-share-info")
    fun houseShareInfo(
            @Query("houseId") houseId: Int,
            @Query("roomId") roomId: Int,
            @Query("channelType") channelType: Int
    ): Observable<HouseShareInfoResponse>


    /**
     * Emits the whole image list as one mutable list per response.
     */
    @GET("houses/house-images")
    fun houseImages(
            @Query("bizType") bizType: Int,
            @Query("houseId") houseId: Int,
            @Query("roomId") roomId: Int
    ): Observable<MutableList<HouseImagesResponse>>

}
