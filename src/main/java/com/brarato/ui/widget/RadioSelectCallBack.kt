package com.brarato.ui.widget

interface RadioSelectCallBack {
    /**
     * The selected index, or -1 when the selection was cleared.
     */
    fun onSelected(position: Int)
}
