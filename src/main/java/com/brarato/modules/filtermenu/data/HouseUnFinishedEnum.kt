/*
 * Sections of a house listing, each with an id from 1 to 5 and a display label.
 */
package com.brarato.modules.filtermenu.data

enum class HouseUnFinishedEnum(var typeId: Int, var typeName: String) {
    NORMAL(1, "基本信息"),
    PIC(2, "图片"),
    PRICE(3, "定价"),
    DESCRIPTION(4, "描述"),
    COMMOSSION(5, "佣金")
}
