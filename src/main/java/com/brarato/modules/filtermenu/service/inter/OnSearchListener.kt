/*
 * Callback that receives a search string.
 */
package com.brarato.modules.filtermenu.service.inter

interface OnSearchListener {
    /**
     * 搜索监听
     */
    fun onSearch(string: String)
}
