package com.brarato.base.net

import com.brarato.service.model.BaseHttpMethod
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's Retrofit, for code that creates services with Net.retrofit.create(...).
 */
object Net {

    val retrofit: Retrofit
        get() = BaseHttpMethod.getInstance().retrofit

    /**
     * The same Retrofit: it holds the RxJava2 call adapter, so its services may return Observable
     * as well as Call.
     */
    val retrofitRx: Retrofit
        get() = retrofit

    @JvmName("retrofitRxOf")
    fun getRetrofitRx(): Retrofit = retrofitRx

    /**
     * A Retrofit without the app's client (no session headers, no 401 handling), for services
     * outside the app's backend that are called with full URLs.
     */
    val simpleRetrofit: Retrofit by lazy {
        Retrofit.Builder()
                .baseUrl(BaseHttpMethod.getInstance().baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }
}
