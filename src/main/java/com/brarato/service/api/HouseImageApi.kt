/*
 * Retrofit endpoints that return image URL data as RxJava Observables of wrapped responses. The
 * house query always sends bizStatus=1, while the room query adds no filter.
 */
package com.brarato.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.ImageUrlResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Path

interface HouseImageApi {
    /**
     * 获取房源的所有图片地址字段
     */
    @GET("houses/{houseId}/images?bizStatus=1")
    fun getHouseImages(@Path("houseId") houseId: Int): Observable<CommonResponse<ImageUrlResponse>>

    /**
     * 获取房间的所有图片地址字段
     */
    @GET("rooms/{roomId}/images")
    fun getRoomImages(@Path("roomId") roomId: Int): Observable<CommonResponse<ImageUrlResponse>>
}
