/*
 * Rebuilds each outgoing request with its original method, URL and body but a wholly new header
 * set, then passes it down the chain. The headers are built again on every request, so the token,
 * company id and user id are read fresh from UserCache each time.
 */
package com.brarato.base.net.interceptor

import android.annotation.SuppressLint
import android.provider.Settings
import com.brarato.base.cache.Configs
import com.brarato.base.cache.UserCache
import com.brarato.base.context.AppProvider
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.Response

/**
 *
 * 添加请求头
 */
class HeaderInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val requestBuilder = request.newBuilder()
        requestBuilder.method(request.method(), request.body())
        requestBuilder.url(request.url())
        // Replaces rather than merges, so any header the caller set on the request is dropped.
        requestBuilder.headers(headers())
        val proceed = chain.proceed(requestBuilder.build())
        return proceed
    }


    private fun headers(): Headers {
        return Headers.Builder().apply {
            add("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
            add("Accept-Language", "zh-CN")
            add("charset", "UTF-8")
            add("XXX-BRARATO-TOKEN", UserCache.token)
            add("tid", getTid())
            add("User-Agent", Configs.userAgent)
        }.build()
    }
    private fun getTid(): String {
        // With version 3, device id abc, company 7 and user 42, this gives D-3-abc-7-42.
        return "D-${Configs.version}-${getDeviceId()}-${UserCache.companyId}-${UserCache.userId}"
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceId(): String {
        val context = AppProvider.context
        return Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    }
}
