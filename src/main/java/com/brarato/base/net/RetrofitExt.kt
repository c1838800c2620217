/*
 * Retrofit Call extensions with shared error reporting. async enqueues the call through
 * NetCallback. doExecute blocks and returns the body, or null. Thrown exceptions go to
 * onConnectionError and non-2xx responses go to onResponseError. Both post a message to the main
 * thread, and it is shown only if the top activity is still alive.
 */
package com.brarato.base.net

import android.os.Handler
import android.os.Looper
import com.google.gson.Gson
import com.google.gson.stream.MalformedJsonException
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.callback.NetCallback
import com.brarato.base.utils.ext.showError
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.Call
import retrofit2.Response

fun <T> Call<T>.async(showLoading: Boolean = true, onSuccess: (T) -> Unit) {
    enqueue(NetCallback(showLoading, onSuccess))
}

fun <T> Call<T>.async(showLoading: Boolean = true, onSuccess: (T) -> Unit, onError: (ErrorRet) -> Unit) {
    // The caller's onError is chained onto the NetCallback before the call is enqueued.
    enqueue(NetCallback(showLoading, onSuccess).onError(onError))
}

/**
 * Runs on the calling thread. It returns null both for error responses and for thrown exceptions,
 * and onError is called only with a server error parsed from JSON.
 */
fun <T> Call<T>.doExecute(onError: ((ErrorRet) -> Unit)? = null): T? {
    try {
        val response = execute()
        return if (response.isSuccessful) {
            response.body()
        } else {
            onResponseError(response, onError)
            null
        }
    } catch (e: Throwable) {
        onConnectionError(e)
    }
    return null
}

//无网络 请求超时 Gson解析错误提示
fun onConnectionError(e: Throwable) {
    // Chooses the message by exception type. Anything that is not an unknown host, a timeout or
    // malformed JSON gets the generic message.
    when (e) {
        is UnknownHostException -> handleError("网络连接失败，请检查您的网络")
        is SocketTimeoutException -> handleError("网络连接超时，请检查您的网络")
        is MalformedJsonException -> handleError("当前为测试环境，请连接内部网络")
        else -> handleError("请求出错,请稍后再试")
    }
}

//Response 错误处理
fun <T> onResponseError(response: Response<T>?, onError: ((ErrorRet) -> Unit)? = null) {
    try {
        when {
            // A 502 shows the upgrade notice without reading the error body.
            response != null && response.code() == 502 -> handleError("服务器正在升级，请稍后再试")
            else -> {
                // The error body can be read only once, so it is stored here.
                val errorText = response?.errorBody()?.string()
                // The body counts as JSON only if it starts with "{". For example, an HTML error
                // page gets the generic message instead.
                if (errorText != null && errorText.isJson()) {
                    //后台返回的错误信息
                    val ret = Gson().fromJson(errorText, ErrorRet::class.java)
                    //显示提示
                    if (onError != null && LifeCycle.isTopAlive()) {
                        // The caller's onError runs on the main thread only if it was given and
                        // the top activity is alive. Otherwise the server message is shown.
                        mainThread {
                            onError.invoke(ret)
                        }
                    } else {
                        handleError(ret.message)
                    }
                } else {
                    handleError("请求出错，请稍后再试")
                }
            }
        }
    } catch (e: Throwable) {
        //捕获
        throw e
    }
}

private fun handleError(msg: String) {
    mainThread {
        showError(msg)
    }
}

//是否在Json格式
fun String.isJson(): Boolean = this.startsWith("{")

/**
 * Posts the action to the main looper and checks again when it runs. If no live top activity
 * exists at that moment, the action is dropped silently.
 */
fun mainThread(action: () -> Unit) {
    Handler(Looper.getMainLooper()).post {
        if (LifeCycle.isTopAlive()) {
            action()
        }
    }
}
