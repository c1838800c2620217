/*
 * Declares Retrofit GET endpoints for account bill data. Each call turns its map into query
 * parameters and returns an RxJava Observable. @JvmSuppressWildcards keeps the Map<String, Any>
 * parameter usable by Retrofit.
 */
package com.brarato.modules.flow.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.flow.service.entity.response.BillLogsResponse
import com.brarato.service.entity.response.FlowBillAccountResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * 资金
 */
@JvmSuppressWildcards
interface FlowService {

    @GET("ower-account-bill")
    fun getBillAccount(@QueryMap map: Map<String, Any>): Observable<FlowBillAccountResponse>

    @GET("bill_logs")
    fun getBillLogs(@QueryMap map: Map<String, Any>): Observable<CommonResponse<BillLogsResponse>>

    /**
     * Returns the same response type as getBillLogs, so both lists parse with one model.
     */
    @GET("bill_logs_detail_list")
    fun getBillLogsDetailList(@QueryMap map:Map<String,Any>):Observable<CommonResponse<BillLogsResponse>>
}
