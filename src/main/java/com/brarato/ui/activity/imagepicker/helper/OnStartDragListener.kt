/*
 * Callback through which a row asks its host to begin dragging the given view holder.
 */
package com.brarato.ui.activity.imagepicker.helper

import android.support.v7.widget.RecyclerView

interface OnStartDragListener {
    /**
     * 开始拖拽
     *
     * @param viewHolder ViewHolder
     */
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
