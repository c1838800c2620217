/*
 * Three target page kinds carrying no data; ordinals follow declaration order.
 */
package com.brarato.enumpackage

/**
 * 工单可跳转的页面类型
 */
enum class WorkOrderEnum {
    REPAIR, CLEAN, VIEWORDER
}
