/*
 * Two statuses with explicit integer ids 1 and 2, separate from ordinal.
 */
package com.brarato.enumpackage

/**
 * 管理中心状态类型
 */
enum class ManagerStatusEnum(val id: Int) {
    UNTFINISH(1),
    FINISH(2)
}
