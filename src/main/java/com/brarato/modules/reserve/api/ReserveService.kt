/*
 * Declares Retrofit endpoints for pre-contract reservations: a paged list returned as an RxJava
 * Observable, plus cancel, resend and refund-calculation calls returned as Call objects that the
 * caller must execute or enqueue, with each id placed into the URL path.
 */
package com.brarato.modules.reserve.api

import com.brarato.modules.contract.service.entity.response.RefundResponse
import com.brarato.modules.reserve.bean.ReserveResponse
import com.brarato.service.entity.response.PageResult
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

interface ReserveService {
    /**
     * 获取预签列表
     */
    @GET("pre-contract-list")
    fun getPreContractList(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): Observable<PageResult<ReserveResponse>>

    /**
     * 取消线上预签
     */
    @DELETE("online-reserve/{contractRecordId}")
    fun cancelReserve(@Path("contractRecordId") contractRecordId: Int): Call<Void>

    /**
     * 重新发送预签
     */
    @POST("online-send-again/{contractRecordId}")
    fun reSendReserve(@Path("contractRecordId") contractRecordId: Int): Call<Void>

    /**
     * 退订计算
     */
    @GET("contracts/{id}/refund-deposit")
    fun refund(@Path("id") id: Int): Call<RefundResponse>
}
