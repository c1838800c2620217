/*
 * Middle level of the area tree; areaList holds BuildingArea children or null, and toString
 * returns name.
 */
package com.brarato.modules.filtermenu.data.bean

class RoadArea(
    val id: Int = 0,
    val buildingId: Int = 0,
    val name: String,
    val areaList: List<BuildingArea>? = null
) {
    override fun toString(): String {
        return name
    }
}
