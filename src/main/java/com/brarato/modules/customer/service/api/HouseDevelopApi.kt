package com.brarato.modules.customer.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse
import com.brarato.service.entity.response.HouseDevelopInfo

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 房源开发接口
 *
 */
@JvmSuppressWildcards
interface HouseDevelopApi {
    /**
     * 获取房源开发列表
     *
     * @param params
     * @return
     */
    @GET("house-potentials")
    fun getHouseDevelops(@QueryMap params: Map<String, Any>): Observable<CommonResponse<HouseDevelopInfo>>

    /**
     * 获取房源开发信息
     *
     * @param id 房源开发id
     * @return
     */
    @GET("house-potentials/{id}")
    fun getHouseDevelopInfo(@Path("id") id: Int): Observable<HouseDevelopInfo>

    /**
     * 添加房源开发
     * @return
     */
    @POST("house-potential")
    fun create(@Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 编辑房源开发
     *
     * @param id 房源开发id
     * @return
     */
    @PUT("house-potential/{id}")
    fun edit(@Path("id") id: Int, @Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 添加行动
     *
     * @param params
     * @return
     */
    @POST("house-potential-action")
    fun action(@Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 获取后续列表
     *
     * @param id
     * @return
     */
    @GET("house-potential-actions/{id}")
    fun getHouseDevelopFollows(@Path("id") id: Int): Observable<List<FollowUpInfoResponse>>

    /**
     * 房源开发转公转私
     *
     * @param id
     * @return
     */
    @PUT("house-potential/transfer/{id}")
    fun publicToPrivate(@Path("id") id: Int): Observable<EmptyResponse>
}
