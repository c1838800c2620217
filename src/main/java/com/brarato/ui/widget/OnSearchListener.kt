/*
 * Callback that delivers a search keyword string.
 */
package com.brarato.ui.widget

interface OnSearchListener {
    fun onSearch(keyWord: String)
}
