/*
 * Retrofit callback that can show a Loading dialog when it is created and hides it when the call
 * ends. A response body goes to onSuccess, HTTP errors go to onResponseError together with the
 * optional onError, and connection failures go to onConnectionError.
 */
package com.brarato.base.net.callback

import com.brarato.base.context.LifeCycle
import com.brarato.base.net.ErrorRet
import com.brarato.base.net.onConnectionError
import com.brarato.base.net.onResponseError
import com.brarato.base.widget.dialog.Loading
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NetCallback<T>(
    needLoading: Boolean = true,
    private val onSuccess: (T) -> Unit
) :
    Callback<T> {

    private var onError: ((ErrorRet) -> Unit)? = null
    private var loading: Loading? = null

    init {
        // The dialog is created only while the top screen is alive. Otherwise loading stays null
        // and the later dismiss calls do nothing.
        if (needLoading && LifeCycle.isTopAlive()) {
            loading = Loading()
            loading?.show()
        }
    }

    fun onError(onError: (ErrorRet) -> Unit): NetCallback<T> {
        this.onError = onError
        return this
    }

    override fun onResponse(call: Call<T>?, response: Response<T>?) {
        loading?.dismiss()
        // A successful response that arrives after the top screen is gone also takes the error
        // branch.
        if (response != null && response.isSuccessful && LifeCycle.isTopAlive()) {
            @Suppress("UNCHECKED_CAST")
            onSuccess(response.body() as T)
        } else {
            onResponseError(response, onError)
        }
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        loading?.dismiss()
        t?.let { onConnectionError(it) }
    }
}
