package com.brarato.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Sticky group headers for money flows: the group's date on the left, and on the right its
 * totals as "支出 x  收入 y", leaving out a total whose text is empty.
 */
class PinnedSectionFlowDecoration(context: Context, private val callback: DecorationFlowCallback) : BasePinnedSectionDecoration(context) {

    override fun groupId(position: Int): Long = callback.getGroupId(position)

    override fun drawHeaderText(c: Canvas, position: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val y = baseline(textPaint, top, bottom)
        textPaint.textAlign = Paint.Align.LEFT
        c.drawText(callback.getGroupFirstLineDate(position), (left + paddingHorizontal).toFloat(), y, textPaint)

        val totals = listOf(
                callback.getGroupFirstLineAmountOut(position).takeIf { it.isNotEmpty() }?.let { "支出 $it" },
                callback.getGroupFirstLineAmountIn(position).takeIf { it.isNotEmpty() }?.let { "收入 $it" })
                .filterNotNull()
                .joinToString("  ")
        textPaint.textAlign = Paint.Align.RIGHT
        c.drawText(totals, (right - paddingHorizontal).toFloat(), y, textPaint)
    }
}
