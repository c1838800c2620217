package com.brarato.ui.activity.imagepicker.helper

/**
 * Implemented by adapters to apply drag reorders and swipes to their backing list.
 */
interface ItemTouchHelperCallBack {
    /**
     * 拖拽
     * @param fromPosition 起始位置
     * @param toPosition   停下位置
     * @return 是否已移动
     */
    fun onItemMove(fromPosition: Int, toPosition: Int): Boolean

    /**
     * 滑动
     * @param position 位置
     */
    fun onItemDismiss(position: Int)
}
