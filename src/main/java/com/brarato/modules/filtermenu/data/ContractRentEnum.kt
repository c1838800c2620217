/*
 * Rent settlement filter options; ALL uses id 99 rather than 0 for "no limit".
 */
package com.brarato.modules.filtermenu.data

enum class ContractRentEnum(val typeId: Int, val typeName: String) {
    ALL(99, "不限"),
    UNPAY(1, "未结账"),
    PAY(2, "已结账");
}
