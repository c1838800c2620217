/*
 * Declares a Retrofit service for the contract module, covering contract lists, flatmate lookup
 * and editing, prices, room resources, and the new, reset, renew, sign and modify requests, all
 * five of which send a ContractParam body. Each method returns either an RxJava Observable, which
 * sends the request when subscribed, or a Retrofit Call, which must be executed or enqueued. The
 * paths are relative and resolve against the base URL of the Retrofit instance that creates the
 * interface. getRoomItems and getLingCost use one path and differ only by its fixed type value,
 * and Retrofit appends houseId, roomId and bizType after it. The methods share no state and need
 * no call order.
 */
package com.brarato.modules.contract.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.contract.new_contract.bean.AuthResponse
import com.brarato.modules.contract.new_contract.bean.ContractInfo
import com.brarato.modules.contract.new_contract.bean.ContractParam
import com.brarato.modules.contract.new_contract.bean.ContractResponse
import com.brarato.modules.contract.new_contract.bean.FishCnt
import com.brarato.modules.contract.new_contract.bean.HtmlResponse
import com.brarato.modules.contract.new_contract.bean.LivingCost
import com.brarato.modules.contract.new_contract.bean.PreviewPaymentResponse
import com.brarato.modules.contract.new_contract.bean.PriceResponse
import com.brarato.modules.contract.new_contract.bean.Relation
import com.brarato.modules.contract.new_contract.bean.RoomItem
import com.brarato.modules.contract.service.entity.QrResponse
import com.brarato.modules.contract.service.entity.response.EditFmContractInfoResponse
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import com.brarato.modules.contract.service.entity.response.ShieldDatesResponse
import com.brarato.modules.contract.service.entity.response.TenantInfoResponse
import com.brarato.service.entity.response.ChannelResponse
import com.brarato.service.entity.response.CompanyInfoResponse
import com.brarato.service.entity.response.EmptyResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * Without this, Kotlin would give the Map parameters wildcard Java types such as Map<String, ?
 * extends Object>. Retrofit rejects parameter types that contain wildcards, so creating the
 * service would fail. Here it applies to the whole interface, so the inner annotations on
 * modifyFlatmate and shieldDates add nothing more.
 */
@JvmSuppressWildcards
interface ContractApi {
    /**
     * Each map entry becomes one query parameter, and Retrofit turns the value into text with
     * toString, so {"page": 1} is sent as ?page=1. The map's value type is non-null Any, so Kotlin
     * callers cannot pass null values, which Retrofit would otherwise reject.
     */
    @GET("fl-contract-list")
    fun getFlContractList(@QueryMap queries: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>

    /**
     * Only the path differs from getFlContractList, so both lists parse into the same
     * NewContractListResponse type.
     */
    @GET("fm-contract-list")
    fun getFmContractList(@QueryMap queries: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>

    // The paths below are not in the first commit; they follow the naming of the endpoints above.

    //修改合同前获取合同信息
    @GET("fm-contracts/{contractId}/edit-info")
    fun getEditContractInfo(@Path("contractId") contractId: Int): Observable<EditFmContractInfoResponse>

    //租客信息
    @GET("flatmates/{flatmateId}")
    fun getTenantInfo(@Path("flatmateId") flatmateId: Int): Observable<TenantInfoResponse>

    //修改租客信息
    @PUT("flatmates/{flatmateId}")
    fun modifyFlatmate(@Path("flatmateId") flatmateId: Int, @Body map: Map<String, @JvmSuppressWildcards Any?>): Observable<EmptyResponse>

    //紧急联系人关系
    @GET("commons/contact-relationship")
    fun getRelations(): Call<Relation>

    //发送签约短信
    @POST("contracts/{contractId}/send-notice")
    fun sendNotice(@Path("contractId") contractId: Int): Call<ResponseBody>

    //签约二维码
    @GET("contracts/{contractId}/qr-code")
    fun getQrCode1(@Path("contractId") contractId: Int): Observable<QrResponse>

    // Used by the new_contract screens (Net.retrofit calls). Where the same request exists in
    // another service its path is reused; the others follow the naming above.

    //合同信息（重签、续租、修改）
    @GET("fm-contracts/{contractId}")
    fun getContractInfo(@Path("contractId") contractId: Int): Call<ContractParam>

    //租金费用
    @GET("rent-prices")
    fun getRentPrice(@Query("houseId") houseId: Int, @Query("roomId") roomId: Int): Call<PriceResponse>

    //房间的线上签约渠道
    @GET("contracts/online-channels")
    fun getOnlineChannels(@Query("houseId") houseId: Int, @Query("roomId") roomId: Int): Call<CommonResponse<ChannelResponse>>

    //闲鱼的签约次数
    @GET("contracts/fish-order-count")
    fun getFishOrderCount(): Call<FishCnt>

    //收款设置
    @GET("users/curr-company")
    fun getCompanyInfo(): Call<CompanyInfoResponse>

    //房间物品
    @GET("house-asset-info-details/obtain-resource?type=1")
    fun getRoomItems(@Query("houseId") houseId: Int, @Query("roomId") roomId: Int, @Query("bizType") bizType: Int): Call<CommonResponse<RoomItem>>

    //生活费用
    @GET("house-asset-info-details/obtain-resource?type=2")
    fun getLingCost(@Query("houseId") houseId: Int, @Query("roomId") roomId: Int, @Query("bizType") bizType: Int): Call<CommonResponse<LivingCost>>

    //屏蔽时间
    @GET("houses/{id}/shielddates")
    fun shieldDates(@Path("id") id: Int, @QueryMap map: Map<String, @JvmSuppressWildcards Any>): Call<CommonResponse<ShieldDatesResponse>>

    //实名认证检测
    @GET("commons/real-name-auth")
    fun checkAuth(@Query("name") name: String, @Query("idNum") idNum: String): Call<AuthResponse>

    //新签电子合同
    @POST("fm-contracts")
    fun newFmContract(@Body params: ContractParam): Call<ContractResponse>

    //重签合同
    @PUT("fm-contracts/{id}/reset")
    fun resetFmContract(@Path("id") id: Int, @Body params: ContractParam): Call<ContractResponse>

    //续租合同
    @POST("fm-contracts/{id}/renew")
    fun renewFmContract(@Path("id") id: Int, @Body params: ContractParam): Call<ContractResponse>

    //签纸质合同
    @PUT("fm-contracts/{id}/sign")
    fun signContract(@Path("id") id: Int, @Body params: ContractParam): Call<ContractResponse>

    //修改合同
    @PUT("fm-contracts/{id}")
    fun modifyContract(@Path("id") id: Int, @Body params: ContractParam): Call<ContractResponse>

    //预览合同
    @POST("contracts/preview-online-apply")
    fun previewContract(@Body params: ContractParam): Call<HtmlResponse>

    //预定
    @POST("online-reserve")
    fun reserveContract(@Body params: ContractParam): Call<ResponseBody>

    //预览账单
    @POST("contracts/show-payment-list")
    fun getPaymentList(@Body param: ContractInfo): Observable<PreviewPaymentResponse>
}
