/*
 * Holds the request-map keys for page number and page size in paged list requests.
 */
package com.brarato.base.constant

/**
 * @描述          请求通用相关的常量
 */
object RequestConstant {

    /**
     * 页码相关
     */
    class Page {
        companion object {
            const val KEY_PAGE_SIZE = "pageSize"
            const val KEY_PAGE_NUM = "pageNum"
        }
    }

}
