/*
 * Re-requests one list item when the screen resumes. A caller stores the item position with
 * setPosition, and on ON_RESUME the delegate reloads it. Lifecycle events arrive only when the
 * delegate itself is a LifecycleOwner.
 */
package com.brarato.ui.base.list

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.OnLifecycleEvent

class RefreshLoadingHelper(private val delegate: RefreshLoadingDelegate) : LifecycleObserver {
    private var mLifecycleOwner: LifecycleOwner? = null
    private var mPosition = -1

    interface RefreshLoadingDelegate {
        fun againRequestItem(position: Int, pageNum: Int, pageSize: Int)
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    init {
        if (delegate is LifecycleOwner) {
            mLifecycleOwner = delegate
            mLifecycleOwner?.lifecycle?.addObserver(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (mPosition != -1) {
            // With page size 1 the page number is position + 1, so position 4 requests page 5. The
            // reset means each setPosition triggers one reload.
            delegate.againRequestItem(mPosition, mPosition + 1, 1)
            mPosition = -1
        }
    }
}
