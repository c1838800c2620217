/*
 * Draws a horizontal divider below each visible RecyclerView child and reserves the same height
 * under every item through item offsets, so the line fills a gap instead of covering content. The
 * divider's height and color are read from app resources when the decoration is constructed.
 */
package com.brarato.base

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View

class SimpleDividerDecoration(context: Context, private val isLastDividerShow: Boolean = false) : RecyclerView.ItemDecoration() {

    private val dividerHeight: Int = context.resources.getDimensionPixelSize(R.dimen.dp_0_1)
    private val dividerPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.diverColor)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childSize = parent.childCount
        val childLeft = parent.paddingLeft
        val childRight = parent.width - parent.paddingRight
        // When isLastDividerShow is false, no line is drawn under the last attached child, though
        // its bottom offset is still reserved. With zero children, size is -1 and the loop does
        // not run.
        val size = if (isLastDividerShow) childSize else childSize - 1
        for (i in 0 until size) {
            val childView = parent.getChildAt(i)
            val childTop = childView.bottom
            c.drawRect(childLeft.toFloat(), childTop.toFloat(), childRight.toFloat(), (childTop + dividerHeight).toFloat(), dividerPaint)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        outRect.bottom = dividerHeight
    }
}
