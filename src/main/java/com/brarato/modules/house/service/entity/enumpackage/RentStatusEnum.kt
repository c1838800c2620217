/*
 * Rent status filter options, each pairing an id with a label. ALL uses 0.
 */
package com.brarato.modules.house.service.entity.enumpackage

enum class RentStatusEnum(val id: Int, val string: String) {
    ALL(0, "全部"),
    FOR_RENT(1, "待租"),
    IS_RENT(2, "已租"),
    IS_BOOKING(3, "预定"),
    NEW_COLLOCATION(4, "新收配置"),
    RETIRE_COLLOCATION(5, "退租配置")
}
