/*
 * Contract status filter options, each with an id and label; ALL uses id 99 for "no limit".
 */
package com.brarato.modules.filtermenu.data

enum class ContractTypeEnum(val typeId: Int, val typeName: String) {
    ALL(99, "不限"),
    IS_RENT(1, "在租中"),
    MOVE_IN_SOON(2, "将搬入"),
    RETIRING(3, "已退租"),
    WAITING_FOR_CONFIRM_BY_RENTER(4, "待租客确认");
}
