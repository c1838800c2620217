/*
 * Extension helpers that subscribe an Observable on the IO scheduler and deliver its results on
 * the Android main thread to a NetSubscriber. One version adds a custom error handler and the
 * other does not.
 */
package com.brarato.base.net.callback

import com.brarato.base.net.ErrorRet
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T> Observable<T>.submit(
    showLoading: Boolean = true,
    onSuccess: (T) -> Unit
) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(NetSubscriber(showLoading, onSuccess))
}


fun <T> Observable<T>.submit(
    showLoading: Boolean = true,
    onSuccess: (T) -> Unit,
    onError: (ErrorRet) -> Unit
) {
    subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(
            NetSubscriber(showLoading, onSuccess).onError(onError)
        )
}
