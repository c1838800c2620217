package com.brarato.base.net

import com.brarato.service.model.BaseHttpMethod
import retrofit2.Retrofit

/**
 * The app's Retrofit, for code that creates services with Net.retrofit.create(...).
 */
object Net {

    val retrofit: Retrofit
        get() = BaseHttpMethod.getInstance().retrofit
}
