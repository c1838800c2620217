/*
 * Immutable holder for one page of a paged reply: paging counters, search key, totals and the
 * typed item list.
 */
package com.brarato.service.entity.response

data class PageResult<T>(
        val fetchTime: Int,
        val limit: Int,
        val offset: Int,
        val pageNum: Int,
        val pageSize: Int,
        val pageTotal: Int,
        val searchKey: String,
        val totalAmount: Int,
        val totalSum: Int,
        val count: Int,
        val data: List<T>//数据的类型,
)
