package com.brarato.ui.adapter.decoration

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * Even gaps in a vertical grid of [spanCount] columns: [space] px between two columns and between
 * two rows, none along the grid's outer edges, and every column keeps the same width.
 */
open class GridVerticalItemDecoration(private val space: Int, private val spanCount: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        val column = position % spanCount
        // Each column gives up (spanCount - 1) * space / spanCount in total, split between its
        // two sides so that neighbours add up to exactly space.
        outRect.left = column * space / spanCount
        outRect.right = space - (column + 1) * space / spanCount
        outRect.top = if (position >= spanCount) space else 0
    }
}
