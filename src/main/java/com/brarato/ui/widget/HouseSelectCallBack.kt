/*
 * Receives both HouseRadioGroupHorList selections, with -1 meaning none.
 */
package com.brarato.ui.widget

interface HouseSelectCallBack {
    fun onSelected(currentIndex1: Int, currentIndex2: Int)
}
