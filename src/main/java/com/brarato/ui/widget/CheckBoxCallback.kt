/*
 * Listener that receives the positions of the currently checked items.
 */
package com.brarato.ui.widget

interface CheckBoxCallback {
    fun onCheck(positions: Array<Int>)
}
