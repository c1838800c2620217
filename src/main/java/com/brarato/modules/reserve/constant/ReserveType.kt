/*
 * Reservation channel codes: offline 0, online 20, and ALL 99 meaning unfiltered.
 */
package com.brarato.modules.reserve.constant

object ReserveType {

    /**
     * 不筛选
     */
    const val ALL = 99

    /**
     * 线下预约
     */
    const val OFFLINE = 0

    /**
     * 线上预约
     */
    const val ONLINE = 20

}
