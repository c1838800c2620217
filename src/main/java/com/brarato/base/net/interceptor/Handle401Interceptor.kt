/*
 * Checks every response for HTTP 401. On a 401 it posts an error message to the main thread, opens
 * the login route in a fresh task and clears the cached user. It then returns the response rebuilt
 * with code 500 in place of 401.
 */
package com.brarato.base.net.interceptor

import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.alibaba.android.arouter.launcher.ARouter
import com.brarato.base.cache.UserCache
import com.brarato.base.utils.ext.showError
import okhttp3.Interceptor
import okhttp3.Response

class Handle401Interceptor : Interceptor {

    companion object {

        private const val TOKEN_OVERDUE = 401
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        if (response.code() == TOKEN_OVERDUE) {
            reLogin()
            //修改errorCode
            val modifyResponse =
                response.newBuilder()
                    .code(500)
                    .build()
            return modifyResponse
        }
        return response
    }

    private fun reLogin() {
        // Posted to the main looper because intercept may run on a background thread.
        Handler(Looper.getMainLooper()).post {
            showError("用户没有登录, 请登录系统！")
        }
        ARouter.getInstance().build("/userCenter/login")
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            .navigation()
        UserCache.clear()
    }
}
