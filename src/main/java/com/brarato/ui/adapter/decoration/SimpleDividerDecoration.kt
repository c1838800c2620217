package com.brarato.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView

import com.brarato.R

/**
 * 普通分割线装饰类
 *
 * isLastDividerShow 控制最后的分割线是否需要显示
 * headViewCount 绘制分割线不需要显示头部view的下方分割线
 */
class SimpleDividerDecoration(
    context: Context,
    private val isLastDividerShow: Boolean = false,
    private val headViewCount: Int = 0
) : RecyclerView.ItemDecoration() {

    private val margin: Int = context.resources.getDimensionPixelSize(R.dimen.dp_16)
    private val dividerHeight: Int = context.resources.getDimensionPixelSize(R.dimen.dp_0_1)
    private val dividerPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.strokeLine)
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Every item reserves the divider height, even those whose divider is not drawn.
        outRect.bottom = dividerHeight
    }

    /**
     * Only visible children are counted. For example, with 5 children, headViewCount 1 and
     * isLastDividerShow false, count is 4 and i runs 1..3. That draws lines under children 1–3,
     * skipping the header and the last child.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left: Int = parent.paddingLeft + margin
        // The line is inset by margin on both sides.
        val right: Int = parent.width - parent.paddingRight - margin
        //最后的分割线显示逻辑
        val count = if (isLastDividerShow) childCount else childCount - 1
        //绘制分割线不需要显示头部view的下方分割线
        for (i in headViewCount until minOf(count + headViewCount, childCount)) {
            val childView = parent.getChildAt(i)
            val top = childView.bottom.toFloat()
            val bottom = (childView.bottom + dividerHeight).toFloat()
            c.drawRect(left.toFloat(), top, right.toFloat(), bottom, dividerPaint)
        }
    }
}
