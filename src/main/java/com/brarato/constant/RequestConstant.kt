/*
 * Names of the paging request parameters, reached as RequestConstant.Page.
 */
package com.brarato.constant

object RequestConstant {
    class Page {
        companion object {
            const val KEY_PAGE_NUM = "pageNum"
            const val KEY_PAGE_SIZE = "pageSize"
        }
    }
}
