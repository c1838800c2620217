/*
 * Contract-status filter options with display labels; ALL uses id 99 instead of 0, unlike
 * BizTypeEnum.
 */
package com.brarato.modules.contract.service.entity.enumpackage

enum class ContractStatusEnum constructor(val id: Int, val string: String) {

    ALL(99, "不限"),

    IS_RENT(1, "在租中"),

    MOVE_IN_SOON(2, "将搬入"),

    RETIRING(3, "已退租"),

    WAITING_FOR_CONFIRM_BY_RENTER(4, "待租客确认")

}
