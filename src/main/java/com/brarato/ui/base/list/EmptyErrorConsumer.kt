/*
 * An error handler that ignores every Throwable passed to it.
 */
package com.brarato.ui.base.list

import io.reactivex.functions.Consumer

internal object EmptyErrorConsumer : Consumer<Throwable> {

    override fun accept(throwable: Throwable) {}
}
