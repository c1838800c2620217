/*
 * Declares Retrofit endpoints for contract signing and review, each returning an RxJava
 * Observable. Write actions (sign, batch review, cancel, resend) yield a raw ResponseBody for
 * callers to parse. Reads deserialize into ApprovalInfoResponse or a CommonResponse of
 * ContractApprovalResponse. Integer ids fill URL path segments, and callers build the body and
 * query maps themselves.
 */
package com.brarato.modules.approval.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.approval.service.entity.response.ApprovalInfoResponse
import com.brarato.modules.approval.service.entity.response.ContractApprovalResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Stops Kotlin from emitting wildcard generics for the Map<String, Any> parameters, so Retrofit
 * sees them as plain Map<String, Object> types.
 */
@JvmSuppressWildcards
interface ContractApprovalApi {

    //签署
    @PUT("online-apply/{contractId}")
    fun onlineApply(@Path("contractId") contractId: Int, @Body map: Map<String, Any>): Observable<ResponseBody>

    //审核操作
    @PUT("contract-reviews/batch-action")
    fun approvalAction(@Body map: Map<String, Any>): Observable<ResponseBody>

    //审核记录
    @GET("contract-reviews")
    fun getContractApprovalList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<ContractApprovalResponse>>

    //审核记录详情
    @GET("precondition-approval/{id}")
    fun approvalInfo(@Path("id") id: Int): Observable<ApprovalInfoResponse>

    //审核记录详情
    @GET("contracts/review-online/{contractId}")
    fun reviewOnline(@Path("contractId") id: Int): Observable<ApprovalInfoResponse>

     /**
      * Fetches by online contract id into the same ApprovalInfoResponse shape as approvalInfo and
      * reviewOnline.
      */
     @GET("contracts/precontract-detail/{onlineContractId}")
     fun procontractDetail(@Path("onlineContractId") onlineContractId: Int):Observable<ApprovalInfoResponse>

    //取消在线签约
    @DELETE("online-pre/{recordId}")
    fun cancelOnlineSign(@Path("recordId") recordId: Int): Observable<ResponseBody>

    //重新发起在线签约
    @POST("online-send-again/{recordId}")
    fun sendAgain(@Path("recordId") recordId: Int): Observable<ResponseBody>
}
