package com.brarato.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.text.TextPaint
import android.util.TypedValue
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * Sticky group headers: rows with the same group id that follow each other get one header above
 * the first of them, and the header of the group at the top of the list stays pinned there until
 * the next group's header pushes it up.
 */
abstract class BasePinnedSectionDecoration(context: Context) : RecyclerView.ItemDecoration() {

    private val metrics = context.resources.displayMetrics

    protected val headerHeight = dp(36f)
    protected val paddingHorizontal = dp(16f)

    private val headerPaint = Paint().apply {
        color = Color.parseColor("#F2F4F7")
    }

    protected val textPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, metrics)
        color = Color.parseColor("#5A5F6E")
    }

    protected fun dp(dp: Float): Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics).toInt()

    abstract fun groupId(position: Int): Long

    /** Draws the texts of the group of [position] into a header spanning left..right, top..bottom. */
    abstract fun drawHeaderText(c: Canvas, position: Int, left: Int, top: Int, right: Int, bottom: Int)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        // No header above the adapter's empty view.
        if (position < 0 || isShowingEmptyView(parent)) return
        if (isFirstInGroup(position)) {
            outRect.top = headerHeight
        }
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        if (isShowingEmptyView(parent)) return
        val itemCount = state.itemCount
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        var previousGroupId: Long? = null
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position < 0) continue
            val groupId = groupId(position)
            if (groupId == previousGroupId) continue
            previousGroupId = groupId
            // The first visible row's header sticks to the top; any other header sits above its
            // group's first row.
            var bottom = Math.max(headerHeight, child.top)
            // The last row of a group pushes the pinned header up as it scrolls out.
            if (position + 1 < itemCount && groupId(position + 1) != groupId && child.bottom < bottom) {
                bottom = child.bottom
            }
            val top = bottom - headerHeight
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat(), headerPaint)
            drawHeaderText(c, position, left, top, right, bottom)
        }
    }

    /** The y of the text baseline that centres the text vertically between top and bottom. */
    protected fun baseline(paint: Paint, top: Int, bottom: Int): Float {
        val fm = paint.fontMetrics
        return (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f
    }

    private fun isFirstInGroup(position: Int): Boolean =
            position == 0 || groupId(position - 1) != groupId(position)

    private fun isShowingEmptyView(parent: RecyclerView): Boolean =
            (parent.adapter as? BaseQuickAdapter<*, *>)?.emptyViewCount == 1
}
