/*
 * Bedroom-count filter options, each pairing an id with a display label.
 */
package com.brarato.modules.house.service.entity.enumpackage

enum class BedRoomsEnum(val id: Int, val string: String) {

    ALL(-1, "全部"),
    ONE(1, "一居"),
    TWO(2, "二居"),
    THREE(3, "三居"),
    FOUR(4, "四居"),
    MORE_THEN_FIVE(19, "五居+");
}
