/*
 * Building-level leaf of the area tree; toString returns name, so views that print the object show
 * it.
 */
package com.brarato.modules.filtermenu.data.bean

class BuildingArea(
    val id: Int,
    val buildingId: Int,
    val name: String
) {
    override fun toString(): String {
        return name
    }
}
