/*
 * Lets an ItemTouchHelper drag RecyclerView items up, down, left or right and passes each move's
 * adapter positions to the constructor callback; swiping is turned off.
 */
package com.brarato.modules.house.detail.helper

import android.support.v7.widget.helper.ItemTouchHelper
import android.support.v7.widget.RecyclerView

class DragCallback(private val onMove: (fromPosition: Int, toPosition: Int) -> Unit) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder): Int {
        // Swipe flags are 0, so no swipe gesture starts and onSwiped stays empty.
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                , 0)
    }

    override fun onMove(recyclerView: RecyclerView, holder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val fromPosition = holder.adapterPosition
        val toPosition = target.adapterPosition
        // Returning true tells ItemTouchHelper the move happened, so the callback has to reorder
        // the adapter itself.
        onMove.invoke(fromPosition, toPosition)
        return true
    }

    override fun onSwiped(holder: RecyclerView.ViewHolder, position: Int) {
    }
}
