package com.brarato.modules.settleapprove.service.api

import com.brarato.modules.settleapprove.service.entity.ApproveResponse
import com.brarato.modules.settleapprove.service.entity.SettleApproveDetailResponse
import com.brarato.modules.offhire.service.entity.UnRentListResponse as SettleApproveListResponse
import com.brarato.base.response.CommonResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * 解约审批
 */
@JvmSuppressWildcards
interface SettleApproveApi {

    /**
     * 解约审批 - 解约审批列表
     */
    @GET("contracts/unrent/list")
    fun getUnRentApproveList(@QueryMap map: Map<String, Any>): Observable<CommonResponse<SettleApproveListResponse>>

    /**
     * 解约审批详情
     */
    @GET("contracts/unrent/{id}")
    fun getUnRentApproveDetail(@Path("id") id: Int): Observable<SettleApproveDetailResponse>

    /**
     * 解约审批 - 审批解约合同
     */
    @PUT("contracts/unrent-approval")
    fun unRentApprove(@Body map: MutableMap<String, Any>): Observable<ApproveResponse>
}
