/*
 * Top level of a three-level area tree whose areaList holds RoadArea children; it is null when
 * there are none.
 */
package com.brarato.modules.filtermenu.data.bean

class CityArea(
    val id: Int = 0,
    val buildingId: Int = 0,
    val name: String,
    val areaList: List<RoadArea>? = null
) {
    override fun toString(): String {
        return name
    }
}
