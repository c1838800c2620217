package com.brarato.modules.customer.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.service.entity.response.CreateCustomerResponse
import com.brarato.service.entity.response.CustomerInfo
import com.brarato.service.entity.response.EmptyResponse
import com.brarato.service.entity.response.FollowUpInfoResponse

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 潜客api
 */
@JvmSuppressWildcards
interface CustomerApi {
    /**
     * 获取潜客列表
     *
     * @param params
     * @return
     */
    @GET("flatmate-potentials")
    fun getCustomerContentData(@QueryMap params: Map<String, Any>): Observable<CommonResponse<CustomerInfo>>

    /**
     * 获取潜客信息
     *
     * @param id 潜客id
     * @return
     */
    @GET("flatmate-potentials/{id}")
    fun info(@Path("id") id: Long): Observable<CustomerInfo>

    /**
     * 添加行动
     *
     * @param params
     * @return
     */
    @POST("fm-potential-actions")
    fun action(@Body params: Map<String, Any>): Observable<EmptyResponse>

    /**
     * 获取后续列表
     *
     * @param id
     * @return
     */
    @GET("fm-potential-actions/{id}")
    fun followList(@Path("id") id: Long): Observable<List<FollowUpInfoResponse>>

    /**
     * 潜客转公转私
     *
     * @param id
     * @return
     */
    @PUT("flatmate-potentials/transfer/{id}")
    fun publicToPrivate(@Path("id") id: Long): Observable<EmptyResponse>

    /**
     * 添加潜客
     * @return
     */
    @POST("flatmate-potentials")
    fun create(@Body params: Map<String, Any>): Observable<CreateCustomerResponse>

    /**
     * 编辑潜客
     *
     * @param id 潜客id
     * @return
     */
    @PUT("flatmate-potentials/{id}")
    fun edit(@Path("id") id: Long, @Body params: Map<String, Any>): Observable<CreateCustomerResponse>

}
