/*
 * Declares Retrofit endpoints that return RxJava Observables: a list query whose query parameters
 * come from a map, a PUT that submits an approval with a map body, and a detail lookup whose id
 * goes into the URL path.
 */
package com.brarato.modules.offhire.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.offhire.service.entity.ApproveResponse
import com.brarato.modules.offhire.service.entity.UnRentDetailResponse
import com.brarato.modules.offhire.service.entity.UnRentListResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Makes the Map<String, Any> parameters compile without a wildcard on the value type.
 */
@JvmSuppressWildcards
interface UnRentApi {

    /**
     * 退租审批列表
     */
    @GET("contracts/unrent/list")
    fun getUnRentApproveList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<UnRentListResponse>>

    /**
     * 审批退租
     */
    @PUT("contracts/unrent-approval")
    fun unRentApprove(@Body map: Map<String, Any>): Observable<ApproveResponse>

    /**
     * 退租审批详情
     */
    @GET("contracts/unrent/{id}")
    fun getUnRentApproveDetail(@Path("id") id: Int): Observable<UnRentDetailResponse>
}
