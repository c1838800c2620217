/*
 * Callbacks a view holder receives when it becomes selected and when cleared.
 */
package com.brarato.ui.activity.imagepicker.helper

interface ItemTouchHelperViewHolder {

    /**
     * 被选择的
     */
    fun onItemSelected()

    /**
     * 已经选择好的
     */
    fun onItemClear()
}
