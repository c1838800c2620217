/*
 * House status options; ids run 1, 2, 5, so do not derive them from ordinal.
 */
package com.brarato.modules.filtermenu.data

enum class HouseStatusEnum(var typeId: Int, var typeName: String) {
    VACANT_ROOM_RENTABLE(1, "空房可租"),
    VACANT_ROOM_UNRENTABLE(2, "空房不可租"),
    IN_RENT(5, "在租中")


}
