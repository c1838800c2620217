/*
 * Callback that reports a click on a custom filter view by its id.
 */
package com.brarato.modules.filtermenu.service.inter

interface OnFilterCustomViewClick {
    fun onClick(id: Int)
}
