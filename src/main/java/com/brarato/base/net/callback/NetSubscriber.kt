/*
 * RxJava 2 observer that can show a Loading dialog and hides it on the first value or error.
 * Unknown-host and timeout errors get fixed messages. A JSON error message is parsed into ErrorRet
 * and passed to onError, or shown if no handler is set. Any other error gets a generic message.
 * The Disposable from onSubscribe is disposed on completion or after a non-JSON error.
 */
package com.brarato.base.net.callback

import com.google.gson.Gson
import com.brarato.base.context.LifeCycle
import com.brarato.base.net.ErrorRet
import com.brarato.base.net.isJson
import com.brarato.base.utils.ext.showError
import com.brarato.base.widget.dialog.Loading
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * rx java 2观察者回调
 */
class NetSubscriber<T>(
    showLoading: Boolean = true,
    private val onSuccess: (T) -> Unit
) : Observer<T> {


    private var disposable: Disposable? = null
    private var onError: ((ErrorRet) -> Unit)? = null
    private var loading: Loading? = null


    init {
        if (showLoading && LifeCycle.isTopAlive()) {
            loading = Loading()
            loading?.show()
        }
    }

    fun onError(onError: (ErrorRet) -> Unit): NetSubscriber<T> {
        this.onError = onError
        return this
    }

    override fun onSubscribe(disposable: Disposable) {
        this.disposable = disposable
    }

    override fun onNext(t: T) {
        // dismiss checks that the top screen is still alive, so the dialog is left untouched once
        // that screen is gone.
        dismiss()
        onSuccess(t)
    }

    override fun onError(e: Throwable) {
        dismiss()
        if (e is UnknownHostException) {
            showError("网络连接失败，请检查您的网络")
            return
        }
        if (e is SocketTimeoutException) {
            showError("网络连接超时，请检查您的网络")
            return
        }
        // The isJson check guards the Gson parse. The parsed message is shown only when no onError
        // handler was set.
        if (e.message?.isJson() == true) {
            val errorInfo = Gson().fromJson(e.message, ErrorRet::class.java)
            if (onError != null) {
                onError?.invoke(errorInfo)
            } else {
                showError(errorInfo.message)
            }
        } else {
            showError("请求出错,请稍后再试")
            disposable?.dispose()
        }
    }

    override fun onComplete() {
        disposable?.dispose()
    }


    private fun dismiss() {
        if (LifeCycle.isTopAlive()) {
            loading?.dismiss()
        }
    }
}
