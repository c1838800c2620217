/*
 * Electronic or paper contract options with display labels, where ALL uses id 99 for no
 * restriction.
 */
package com.brarato.modules.contract.service.entity.enumpackage

enum class ContractTypeEnum constructor(val id: Int, val string: String) {

    ALL(99, "不限"),

    ELECTRONIC(1, "电子"),

    PAPER(2, "纸质")

}
