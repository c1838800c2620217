/*
 * House business-type options, each with a mutable id and display label.
 */
package com.brarato.modules.filtermenu.data

enum class HouseBizTypeEnum(var typeId: Int, var typeName: String) {
    HOUSE(1, "整租"),
    ROOM(2, "合租"),
    BUILDING(3, "独栋")
}
