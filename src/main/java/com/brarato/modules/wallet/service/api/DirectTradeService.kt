/*
 * Retrofit calls for trade orders: a GET lists them using query parameters from a map, and a PUT
 * confirms receipt of one order by id.
 */
package com.brarato.modules.wallet.service.api

import com.brarato.modules.wallet.service.enity.response.DirectTradesResponse
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * Keeps Map<String, Any> free of wildcard types, which Retrofit cannot resolve for parameter
 * types.
 */
@JvmSuppressWildcards
interface DirectTradeService {
    @GET("wallet/trade-order-list")
    fun directTrades(@QueryMap map: Map<String, Any>): Observable<DirectTradesResponse>

    /**
     * 确认领取金额
     */
    @PUT("wallet/trade-order-confirm-receive/{id}")
    fun confirmReceive(
            @Path("id") id: Int
    ): Observable<ResponseBody>
}
