package com.brarato.ui.adapter.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Sticky group headers showing the group's name on the left and its count on the right, both
 * taken from [callback].
 */
class PinnedSectionDecoration(context: Context, private val callback: DecorationCallback) : BasePinnedSectionDecoration(context) {

    override fun groupId(position: Int): Long = callback.getGroupId(position)

    override fun drawHeaderText(c: Canvas, position: Int, left: Int, top: Int, right: Int, bottom: Int) {
        val y = baseline(textPaint, top, bottom)
        textPaint.textAlign = Paint.Align.LEFT
        c.drawText(callback.getGroupFirstLine(position), (left + paddingHorizontal).toFloat(), y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        c.drawText(callback.getGroupFirstLineCount(position), (right - paddingHorizontal).toFloat(), y, textPaint)
    }
}
