package com.brarato.ui.adapter.decoration

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import android.support.v7.widget.RecyclerView

/**
 * Draws a divider below each item, inset by [marginLeftRight] dp on both sides.
 */
class CustomDividerDecoration(marginLeftRight: Float = 0f, dividerHeight : Float = 0.1f,
                              private val dividerColor : Int = Color.parseColor("#DCE1EB"),
                              private val isLastDividerShow : Boolean = false, private val headViewCount : Int = 0 ): RecyclerView.ItemDecoration(){

    private val mMargin = dp2px(marginLeftRight)
    private val mDividerHeight = dp2px(dividerHeight)

    private val dividerPaint = Paint().apply {
        color = dividerColor
    }


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Space is reserved under every item, including the last, even when no divider is drawn
        // there.
        val bottom = this.mDividerHeight
        outRect.bottom = bottom
    }


    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val childCount = parent.childCount
        val left = parent.paddingLeft + this.mMargin
        val right = parent.width - parent.paddingRight - this.mMargin
        // With 5 children, 1 header and the last divider hidden, children 1 to 3 get dividers.
        val lastViewIndex = if (!isLastDividerShow)  childCount - 1 else childCount
        for (i in (if (headViewCount == 0) 0 else headViewCount) until lastViewIndex) {
            // indices past the last child have no view to draw under
            val view = parent.getChildAt(i) ?: break
            c.drawRect(left.toFloat(), view.bottom.toFloat(), right.toFloat(), (view.bottom + this.mDividerHeight).toFloat(), this.dividerPaint)
        }
    }

    // rounds non-zero values below 1px up to 1px so thin dividers stay visible
    private fun dp2px(dpValue: Float) : Int{
        val scale = Resources.getSystem().displayMetrics
        val applyDimension = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, scale)
        // 0.1dp at density 3 gives 0.3px, which becomes 1px; exactly 0 stays 0, and 2.7px
        // truncates to 2.
        return if (applyDimension == 0f || applyDimension >= 1) {
            applyDimension.toInt()
        }else {
            1
        }
    }

}
