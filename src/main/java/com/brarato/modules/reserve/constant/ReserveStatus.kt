/*
 * Integer status codes for filtering reservations; ALL (99) means no filter.
 */
package com.brarato.modules.reserve.constant

object ReserveStatus {
    /**
     * 不筛选
     */
    const val ALL = 99

    /**
     * 待确认
     */
    const val TO_CONFIRM = 1

    /**
     * 已确认
     */
    const val CONFIRMED = 2

}
