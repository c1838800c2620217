/*
 * Base presenter that holds its view only through a WeakReference, so it never keeps the view
 * alive. obtainView returns null after detach or after the view has been garbage-collected.
 */
package com.brarato.base.mvp

import com.trello.rxlifecycle2.LifecycleProvider
import java.lang.ref.WeakReference

open class BasePresenter<V>(var provider: LifecycleProvider<*>) {

    private var weakRefView: WeakReference<V>? = null

    private fun isAttach() = weakRefView?.get() != null

    // 绑定View，一般在初始化中调用该方法
    fun attach(view: V) {
        weakRefView = WeakReference<V>(view)
    }

    // 解除绑定，在onDestroy中调用
    open fun detach() {
        if (isAttach()) {
            weakRefView?.clear()
            weakRefView = null
        }
    }

    // 获取View
    open fun obtainView(): V? = if (isAttach()) weakRefView?.get() else null
}
