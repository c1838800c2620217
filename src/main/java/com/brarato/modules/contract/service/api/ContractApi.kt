package com.brarato.modules.contract.service.api

import com.brarato.base.response.CommonResponse
import com.brarato.modules.contract.service.entity.response.NewContractListResponse
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.QueryMap

/**
 * Both endpoints take the same query map and return the same response type; only the request path
 * differs.
 */
interface ContractApi {
    @GET("fl-contract-list")
    fun getFlContractList(@QueryMap queries: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>

    @GET("fm-contract-list")
    fun getFmContractList(@QueryMap queries: Map<String, Any>): Observable<CommonResponse<NewContractListResponse>>
}
