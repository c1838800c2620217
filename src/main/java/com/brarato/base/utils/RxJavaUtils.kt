/*
 * Supplies transformers that, passed to compose(), run upstream work on the IO scheduler and
 * deliver emissions on the Android main thread.
 */
package com.brarato.base.utils

import io.reactivex.FlowableTransformer
import io.reactivex.ObservableTransformer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RxJavaUtils{
    @JvmStatic
    fun <T> observableToMain() =
            ObservableTransformer<T, T> {
                it.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
            }


    @JvmStatic
    fun <T> FlowableToMain()  =
        FlowableTransformer<T,T> {
            // The Flowable counterpart of the Observable transformer above, with the same
            // scheduling.
            it .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        }
}
