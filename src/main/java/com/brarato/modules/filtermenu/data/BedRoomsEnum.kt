/*
 * Bedroom-count filter options, each pairing a numeric id with a display label.
 */
package com.brarato.modules.filtermenu.data

enum class BedRoomsEnum(val typeId: Int, val typeName: String) {
    ONE(1, "1居"),
    TWO(2, "2居"),
    THREE(3, "3居"),
    FOUR(4, "4居"),
    MORE_THEN_FOUR(18, "4居+"),
    MORE_THEN_FIVE(19, "5居+"),
}
