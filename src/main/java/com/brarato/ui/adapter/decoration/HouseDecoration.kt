/*
 * Draws a grouped, two-level header layout between the rows of a house list in a RecyclerView.
 * getItemOffsets reserves a gap above each row that starts a new estate group and/or a new
 * sub-item. onDraw paints sub-item pill labels into those gaps, and onDrawOver paints estate
 * headers on top, with one pinned at the top edge. Every decision reads row data through
 * DecorationCallback.getGroupInfo by adapter position. The gap sizes and the drawing rectangles
 * rely on the same headerHeight and itemHeight values.
 */
package com.brarato.ui.adapter.decoration

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.text.TextPaint
import android.view.View

import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.brarato.base.utils.ext.dpInt
import com.brarato.modules.filtermenu.data.HouseBizTypeEnum
import com.brarato.modules.house.service.entity.response.HouseItemRep

/**
 * bizType chooses which field marks a sub-item boundary and how its label reads. callback must
 * answer for every adapter position the list shows, including the one before each row.
 */
class HouseDecoration(private val bizType: HouseBizTypeEnum, private val callback: DecorationCallback) :
    RecyclerView.ItemDecoration() {
    /**
     * These heights set both the reserved gaps and the drawn rectangles, so changing one without
     * the other misaligns the drawing.
     */
    private val headerHeight = dpInt(32f)
    private val itemHeight = dpInt(40f)
    private val itemMarginLeft = dpInt(16f)

    /**
     * Draws the header text and also measures sub-item labels for pill width, so its textSize must
     * stay equal to textItemPaint's.
     */
    private val textPaint: TextPaint by lazy {
        TextPaint().apply {
            typeface = Typeface.DEFAULT
            isAntiAlias = true
            textSize = 42f
            color = Color.parseColor("#191E23")
            getFontMetrics(this.fontMetrics)
            textAlign = Paint.Align.LEFT
        }
    }

    private val textItemPaint: TextPaint by lazy {
        TextPaint().apply {
            typeface = Typeface.DEFAULT
            isAntiAlias = true
            textSize = 42f
            color = Color.parseColor("#ffffff")
            getFontMetrics(this.fontMetrics)
            textAlign = Paint.Align.LEFT
        }
    }

    private val groupPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#F2F4F7")
        }
    }

    private val itemPaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#5A5F6E")
        }
    }

    private val whitePaint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#ffffff")
        }
    }

    /**
     * A row that starts both a group and a sub-item gets 32dp + 40dp = 72dp on top. A row that
     * starts only a group gets 32dp, one that starts only a sub-item gets 40dp, and any other row
     * gets 0.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) {
            return
        }
        // While the adapter shows its empty view, no space is reserved.
        if ((parent.adapter as BaseQuickAdapter<*, *>).emptyViewCount == 1) {
            return
        }
        outRect.top = if (isFirstInGroup(position)) {
            if (isFirstInItem(position)) (headerHeight + itemHeight) else headerHeight
        } else {
            if (isFirstInItem(position)) itemHeight else 0
        }
    }

    /**
     * Runs beneath the children and fills only the 40dp sub-item band reserved directly above each
     * row that starts a sub-item.
     */
    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        val left = parent.paddingLeft + itemMarginLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                continue
            }
            //每个Item绘制样式
            if (isFirstInItem(position)) {
                val top = view.top - itemHeight
                val bottom = view.top
                drawItemRect(c, callback.getGroupInfo(position), left, top, right, bottom)
            }
        }
    }

    /**
     * Runs above the children so headers cover scrolled content.
     */
    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDrawOver(c, parent, state)
        val left = parent.paddingLeft + itemMarginLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount
        var headerDrawn = false
        for (i in 0 until childCount) {
            val view = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(view)
            if (position < 0) {
                continue
            }
            // The first child with a valid position gets its group header pinned at y 0 whatever
            // its scroll offset, which gives a sticky header showing the current group. That child
            // is then skipped for normal header drawing.
            if (!headerDrawn) {
                headerDrawn = true
                val top = 0
                val bottom = top + headerHeight
                drawHeaderRect(c, callback.getGroupInfo(position), left, top, right, bottom)
                continue
            }
            // When a row starts both a group and a sub-item, the header sits above the 40dp
            // sub-item band. Otherwise it sits directly above the row.
            if (isFirstInGroup(position)) {
                if (isFirstInItem(position)) {
                    val top = view.top - headerHeight - itemHeight
                    val bottom = view.top - itemHeight
                    drawHeaderRect(c, callback.getGroupInfo(position), left, top, right, bottom)
                } else {
                    val top = view.top - headerHeight
                    val bottom = view.top
                    drawHeaderRect(c, callback.getGroupInfo(position), left, top, right, bottom)
                }
            }
        }
    }

    private fun drawHeaderRect(c: Canvas, data: HouseItemRep?, left: Int, top: Int, right: Int, bottom: Int) {
        if (data == null) {
            return
        }

        // Text baseline sits 10dp above the bottom of the rectangle.
        val baseline: Float = (bottom - dpInt(10f)).toFloat()
        val text = data.estateName
        val velCount = "${data.count}套"

        // The background starts at x 0, so it also covers the left padding and the 16dp margin.
        c.drawRect(0f, top.toFloat(), right.toFloat(), bottom.toFloat(), groupPaint)
        c.drawText(text, left.toFloat(), baseline, textPaint)
        // The count text ends 25dp (20dp + 5dp) before the right edge.
        c.drawText(
            velCount,
            right - textPaint.measureText(velCount) - dpInt(20f) - dpInt(5f),
            baseline,
            textPaint
        )
    }

    private fun drawItemRect(c: Canvas, data: HouseItemRep?, left: Int, top: Int, right: Int, bottom: Int) {
        if (data == null) {
            return
        }

        val startX: Float = left.toFloat()
        val baseline: Float = (bottom - dpInt(15f)).toFloat()

        // When a field is empty, the label falls back to a fixed placeholder instead.
        val text = when (bizType) {
            HouseBizTypeEnum.HOUSE -> {
                if (data.buildingAndCell.isNotEmpty()) data.buildingAndCell else "X单元"
            }
            HouseBizTypeEnum.ROOM -> {
                if (data.address1.isNotEmpty()) data.address1 else "X"
            }
            HouseBizTypeEnum.BUILDING -> {
                "${if (data.floor.isNullOrEmpty()) "X" else data.floor}层"
            }
        }
        // For example, houseNo "A" with text "3层" gives "A·3层".
        val content = if (data.houseNo.isNullOrEmpty()) {
            text
        } else {
            data.houseNo + "·" + text
        }


        c.drawRect(0f, top.toFloat(), right.toFloat(), bottom.toFloat(), whitePaint)
        // The pill is inset 10dp from the top and bottom of the band. Its width is the text width
        // plus 20dp, and the text starts 8dp in.
        c.drawRoundRect(
            startX,
            top + dpInt(10f).toFloat(),
            textPaint.measureText(content) + startX + dpInt(20f),
            bottom - dpInt(10f).toFloat(),
            dpInt(2f).toFloat(),
            dpInt(2f).toFloat(),
            itemPaint
        )
        c.drawText(content, startX + dpInt(8f), baseline, textItemPaint)
    }


    /**
     * Rows belong to the same group when their estateId values match. If both lookups return null,
     * the row counts as not starting a group.
     */
    private fun isFirstInGroup(pos: Int): Boolean = when (pos) {
        0 -> true
        else -> {
            val prevGroupName = callback.getGroupInfo(pos - 1)
            val currentGroupName = callback.getGroupInfo(pos)
            prevGroupName?.estateId != currentGroupName?.estateId
        }
    }

    /**
     * The field that marks a sub-item boundary depends on bizType: buildingAndCell for HOUSE,
     * houseId for ROOM and floor for BUILDING.
     */
    private fun isFirstInItem(pos: Int): Boolean = when (pos) {
        0 -> true
        else -> {
            val prevGroupName = callback.getGroupInfo(pos - 1)
            val currentGroupName = callback.getGroupInfo(pos)
            when (bizType) {
                HouseBizTypeEnum.HOUSE -> prevGroupName?.buildingAndCell != currentGroupName?.buildingAndCell
                HouseBizTypeEnum.ROOM -> prevGroupName?.houseId != currentGroupName?.houseId
                HouseBizTypeEnum.BUILDING -> prevGroupName?.floor != currentGroupName?.floor
            }
        }
    }


    /**
     * A null result makes the draw helpers skip that row.
     */
    interface DecorationCallback {
        fun getGroupInfo(position: Int): HouseItemRep?
    }
}
