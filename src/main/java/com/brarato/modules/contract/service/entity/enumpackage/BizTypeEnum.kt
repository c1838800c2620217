/*
 * Business-type options, each pairing a numeric id with a display label, where ALL with id 0 means
 * no restriction.
 */
package com.brarato.modules.contract.service.entity.enumpackage

enum class BizTypeEnum constructor(val id: Int, val string: String) {

    ALL(0, "不限"),

    HOUSE(1, "整租"),

    ROOM(2, "合租"),

    BUILDING(3, "独栋")

}
