/*
 * Contract signing-medium filter options; ALL uses id 99 for "no limit".
 */
package com.brarato.modules.filtermenu.data

enum class ContractSignTypeEnum(val typeId: Int, val typeName: String) {
    ALL(99, "不限"),
    ELECTRONIC(1, "电子"),
    PAPER(2, "纸质");


}
