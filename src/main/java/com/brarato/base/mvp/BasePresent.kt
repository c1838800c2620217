/*
 * Keeps the presenter's view behind a weak reference so the view can still be collected.
 * obtainView returns null before attach, after detach, or once the view is gone.
 */
package com.brarato.base.mvp

import com.trello.rxlifecycle2.LifecycleProvider

import java.lang.ref.WeakReference

open class BasePresent<V>(var provider: LifecycleProvider<*>) {

    private var weakRefView: WeakReference<V>? = null

    private
    val isAttach: Boolean
        get() {
            val view = weakRefView?.get()
            return view != null
        }

    open fun obtainView(): V? {
        return if (isAttach && weakRefView != null) weakRefView?.get() else null
    }

    fun attach(view: V) {
        weakRefView = WeakReference(view)
    }

    open fun detach() {
        if (isAttach) {
            weakRefView?.clear()
            weakRefView = null
        }
    }
}
