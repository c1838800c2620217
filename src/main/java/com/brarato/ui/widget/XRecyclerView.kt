/*
 * Asks for more data when a downward scroll comes to rest near the end of a linear list. The first
 * nonzero vertical delta after rest records the direction. When the state returns to idle, the
 * callback fires if at most preLoadNum items remain past the last visible one.
 */
package com.brarato.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

class XRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var lastState = SCROLL_STATE_IDLE
    private var speedY = 0
    private var preLoadNum = 3
    private var loadMoreListener: (() -> Unit)? = null

    fun setPreloadNum(preLoadNum: Int) {
        this.preLoadNum = preLoadNum
    }

    fun setOnLoadMoreListener(loadMoreListener: () -> Unit) {
        this.loadMoreListener = loadMoreListener
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)

        // Only the first nonzero dy of a scroll is kept; later deltas are ignored until speedY is
        // reset at idle.
        if (speedY == 0) {
            speedY = dy
        }
    }

    override fun onScrollStateChanged(state: Int) {
        super.onScrollStateChanged(state)

        //滚动刚停止
        if (lastState != SCROLL_STATE_IDLE && state == SCROLL_STATE_IDLE) {
            //bottom
            if (speedY > 0) {
                invokeLoadMore()
            }
            speedY = 0
        }

        lastState = state
    }

    private fun invokeLoadMore() {
        // Requires a LinearLayoutManager or a subclass; any other manager makes this cast throw.
        val manager = (layoutManager as LinearLayoutManager)
        val lastPositon = manager.findLastVisibleItemPosition()

        // With 20 items, the last visible at position 17 and preLoadNum 3, 20 − 17 = 3 ≤ 3, so the
        // listener runs.
        if (manager.itemCount - lastPositon <= preLoadNum) {
            loadMoreListener?.invoke()
        }
    }
}
